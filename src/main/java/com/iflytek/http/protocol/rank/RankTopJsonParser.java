/*
 * Turns the chart list reply into a RankTopResult: paging fields come from the nested result
 * object, while tops is read from the top level of the reply.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 描述： 榜单json解析
 * 
 */
public class RankTopJsonParser extends BaseJsonParser {

	@SuppressWarnings({ "unchecked" })
	@Override
	protected BaseResult parseFromJson(String paramString) {
		JSONObject jsonObject = JSONObject.parseObject(paramString);
		JSONObject resjson = jsonObject.getJSONObject("result");
		RankTopResult result = new RankTopResult();
		parseBasePageResult(result, resjson);

		String key = "tops";
		if (jsonObject.containsKey(key)) {
			JSONArray array = jsonObject.getJSONArray(key);
			if (array != null) {
				Iterator<Object> iterator = array.iterator();
				// Null elements are skipped, so tops may hold fewer entries than the array.
				result.tops = new ArrayList<RankTop>();
				while (iterator.hasNext()) {
					JSONObject obj = (JSONObject) iterator.next();
					if (obj != null) {
						RankTop top = new RankTop(obj);
						result.tops.add(top);
					}
				}
			}

		}
		// updateTime must run first, because it drops charts without both bounds and sets the
		// window that updateList then checks against the clock.
		result.updateTime();
		result.updateList(false);
		return result;
	}

}
