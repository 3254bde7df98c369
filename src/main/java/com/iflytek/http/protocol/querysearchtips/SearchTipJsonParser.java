/*
 * Parses a JSON response into a SearchTipResult. Base status fields come from the "result" object,
 * and the optional top-level "vwd" and "tipwd" string arrays fill the voice hot-key and voice tip
 * lists.
 */
package com.iflytek.http.protocol.querysearchtips;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

public class SearchTipJsonParser extends BaseJsonParser {
	@Override
	protected BaseResult parseFromJson(String json) {
		JSONObject jo = JSONObject.parseObject(json);
		JSONObject jb = jo.getJSONObject("result");
		SearchTipResult result = new SearchTipResult();
		parseBaseResult(result, jb);
		String jsonKey = "vwd";
		// Each array key is optional; when it is absent, the matching list is not assigned here.
		if (jo.containsKey(jsonKey)) {
			String tempStr= jo.getString(jsonKey);
			// The array text is read back as a string and re-parsed into a list of strings.
			ArrayList<String> tempKeys = (ArrayList<String>) JSON.parseArray(tempStr, String.class);
			result.mVoiceHotKeys = tempKeys;
		}
		jsonKey = "tipwd";
		if (jo.containsKey(jsonKey)) {
			String tempStr= jo.getString(jsonKey);
			ArrayList<String> tempKeys = (ArrayList<String>) JSON.parseArray(tempStr, String.class);
			result.mVoiceTips = tempKeys;
		}
		
		return result;
	}
}
