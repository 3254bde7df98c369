/*
 * Parses a share-save reply. Base status fields come from the nested "result" object, while shrno
 * and shrurl are read from the top level of the JSON and set only when their keys are present.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

public class SaveWorkShareParser extends BaseJsonParser {
	@Override
	protected BaseResult parseFromJson(String text) {
		JSONObject json = JSONObject.parseObject(text);
		JSONObject result = json.getJSONObject("result");
		
		SaveWorkShareResult ret = new SaveWorkShareResult();
		super.parseBaseResult(ret, result);

		String name = "shrno";
		if(json.containsKey(name)){
			ret.shrno = json.getString(name);
		}
		
		name = "shrurl";
		if(json.containsKey(name)){
			ret.shrurl = json.getString(name);
		}
		
		return ret;
	}

}
