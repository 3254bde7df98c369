/*
 * Turns a JSON reply into a DefColorRingResult: status, return code and description are read from
 * the nested result object, while addmoney and resitem are read from the top-level object.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberUtil;

public class DefColorRingParser extends BaseJsonParser {
	@Override
	protected BaseResult parseFromJson(String json) {
		JSONObject j = JSONObject.parseObject(json);
		JSONObject jResult = j.getJSONObject("result");
		String key = null;
		DefColorRingResult result = new DefColorRingResult();
		// Each key is copied only when present, so an absent key leaves that field of the result
		// at its default.
		key = "status";
		if (jResult.containsKey(key)) {
			result.setStatus(jResult.getString(key));
		}
		key = "returndesc";
		if (jResult.containsKey(key)) {
			result.setReturnDesc(jResult.getString(key));
		}
		key = "returncode";
		if (jResult.containsKey(key)) {
			result.setReturnCode(jResult.getString(key));
		}
		key = "addmoney";
		if (j.containsKey(key)) {
			result.mAddMoney = NumberUtil.parseInt(j.getString(key));
		}
		key = "resitem";
		if (j.containsKey(key)) {
			// The whole resitem object goes to the JSON constructor of RingResItem; without
			// resitem, mDefColorRingItem stays null.
			JSONObject jResItem = j.getJSONObject(key);
			result.mDefColorRingItem = new QueryRingResListResult.RingResItem(jResItem);
		}
		return result;
	}
}
