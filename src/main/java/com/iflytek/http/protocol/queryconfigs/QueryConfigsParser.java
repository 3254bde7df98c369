/*
 * Parses the configuration response. Paging data comes from "result", then each element of the
 * "cfgs" array goes to QueryConfigsResult.parser, which dispatches on its key. The result is
 * stored on the MyApplication instance before it is returned, so it is registered even when "cfgs"
 * is absent and only defaults are set.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.MyApplication;

import java.util.Iterator;

public class QueryConfigsParser extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String text) {
		JSONObject object = JSONObject.parseObject(text);

		JSONObject result = object.getJSONObject("result");
		QueryConfigsResult ret = new QueryConfigsResult();

		if (result != null) {
			parseBasePageResult(ret, result);
		}

		String name = "cfgs";
		if (object.containsKey(name)) {
			JSONArray arr = object.getJSONArray(name);
			if (arr != null) {
				Iterator<Object> iter = arr.iterator();
				while (iter.hasNext()) {
					JSONObject o = (JSONObject) iter.next();
					ret.parser(o);
				}
			}
		}
		MyApplication.getInstance().setConfigsResult(ret);
		return ret;
	}

}
