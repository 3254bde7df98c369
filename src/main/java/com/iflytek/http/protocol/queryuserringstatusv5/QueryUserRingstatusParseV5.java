/*
 * Turns the JSON reply of the ring-status query into a QueryUserRingStatusResultV5. Status, return
 * code and return description come from the "result" object, addmoney comes from the top level,
 * and the ring and DIY ring status and detail strings come from the optional "data" object. A key
 * that is absent leaves the matching field at its default.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

public class QueryUserRingstatusParseV5 extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String jsonString) {
		JSONObject jo = JSONObject.parseObject(jsonString);
		JSONObject result = jo.getJSONObject("result");
		QueryUserRingStatusResultV5 caolorRingStatusResult = new QueryUserRingStatusResultV5();
		
		String key;
		
		key = "status";
		if(result.containsKey(key)) {
			caolorRingStatusResult.setStatus(result.getString(key));
		}
		key = "returndesc";
		if(result.containsKey(key)) {
			caolorRingStatusResult.setReturnDesc(result.getString(key));
		}
		key = "returncode";
		if(result.containsKey(key)) {
			caolorRingStatusResult.setReturnCode(result.getString(key));
		}
		
		key = "addmoney";
		if(jo.containsKey(key)) {
			// addmoney sits at the top level beside "result" and "data" and is converted by
			// NumberUtil.parseInt, which decides how non-numeric text is handled.
			caolorRingStatusResult.mAddMoney = NumberUtil.parseInt(jo
					.getString(key));
		}
		
		JSONObject data = jo.getJSONObject("data");
		// A reply without a "data" object is accepted; all four ring fields are then left unset.
		if(null != data) {
			key = "ringstatus";
			if(data.containsKey(key)) {
				caolorRingStatusResult.mCRingStatus = data.getString(key);
			}
			key = "ringdetail";
			if(data.containsKey(key)) {
				caolorRingStatusResult.mCRingDital = data.getString(key);
			}
			key = "diyringstatus";
			if(data.containsKey(key)) {
				caolorRingStatusResult.mDiyRingStatus = data.getString(key);
			}
			key = "diyringdetail";
			if(data.containsKey(key)) {
				caolorRingStatusResult.mDiyRingDital = data.getString(key);
			}
		}
		return caolorRingStatusResult;
	}
}
