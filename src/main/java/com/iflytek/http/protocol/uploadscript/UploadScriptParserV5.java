package com.iflytek.http.protocol.uploadscript;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

public class UploadScriptParserV5 extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String jsonText) {
		JSONObject jsonObject = JSONObject.parseObject(jsonText);
		// Status fields live inside "result", while "addmoney" and "url" are read from the top
		// level.
		JSONObject tmp = jsonObject.getJSONObject("result");
		UploadScriptResultV5 result = new UploadScriptResultV5();
		String key = "status";
		if (tmp.containsKey(key)) {
			result.setStatus(tmp.getString(key));
		}
		key = "returndesc";
		if (tmp.containsKey(key)) {
			result.setReturnDesc(tmp.getString(key));
		}
		key = "returncode";
		if (tmp.containsKey(key)) {
			result.setReturnCode(tmp.getString(key));
		}
		key = "addmoney";
		if (jsonObject.containsKey(key)) {
			// NumberUtil turns the "addmoney" text into a number before it is stored.
			result.mAddMoney = NumberUtil.parseInt(jsonObject.getString(key));
		}
		key = "url";
		if (jsonObject.containsKey(key)) {
			result.mServerAudioUrl = jsonObject.getString(key);
		}
		return result;
	}
}
