/*
 * Reads the JSON reply to a V5 upload into an UploadScriptResultV5 using fastjson.
 */
package com.iflytek.http.protocol.uploadscript;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

public class UploadScriptParserV5 extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String jsonText) {
		JSONObject jsonObject = JSONObject.parseObject(jsonText);
		// status, returndesc and returncode come from the nested result object, while addmoney and
		// url come from the top level; if the result object is missing, resultJson is null and the
		// containsKey call throws.
		JSONObject resultJson = jsonObject.getJSONObject("result");
		UploadScriptResultV5 result = new UploadScriptResultV5();
		String key = "status";
		if (resultJson.containsKey(key)) {
			result.setStatus(resultJson.getString(key));
		}
		key = "returndesc";
		if (resultJson.containsKey(key)) {
			result.setReturnDesc(resultJson.getString(key));
		}
		key = "returncode";
		if (resultJson.containsKey(key)) {
			result.setReturnCode(resultJson.getString(key));
		}
		// Each key is copied only when present, so absent fields keep their defaults.
		key = "addmoney";
		if (jsonObject.containsKey(key)) {
			result.mAddMoney = NumberUtil.parseInt(jsonObject.getString(key));
		}
		key = "url";
		if (jsonObject.containsKey(key)) {
			result.mServerAudioUrl = jsonObject.getString(key);
		}
		return result;
	}
}
