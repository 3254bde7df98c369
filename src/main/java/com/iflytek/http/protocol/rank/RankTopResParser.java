/*
 * Decodes the reply for one chart's works into a RankTopResResult. Paging fields come from the
 * nested result object, and each work comes from the top-level wks array as a RingResItem.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 描述：榜单结果解析
 * 
 */
public class RankTopResParser extends BaseJsonParser {

	@SuppressWarnings({ "unchecked" })
	@Override
	protected BaseResult parseFromJson(String paramString) {
		JSONObject jsonObject = JSONObject.parseObject(paramString);
		JSONObject resjson = jsonObject.getJSONObject("result");
		RankTopResResult result = new RankTopResResult();
		parseBasePageResult(result, resjson);

		// When wks is absent, the result keeps the empty list its field starts with; when it is
		// present, that list is replaced and null elements are skipped.
		if (jsonObject.containsKey("wks")) {
			JSONArray array = jsonObject.getJSONArray("wks");
			Iterator<Object> iterator = array.iterator();
			result.mResItems = new ArrayList<QueryRingResListResult.RingResItem>();
			while (iterator.hasNext()) {
				JSONObject obj = (JSONObject) iterator.next();
				if (obj != null) {
					QueryRingResListResult.RingResItem ringResItem = new QueryRingResListResult.RingResItem(obj);
					result.mResItems.add(ringResItem);
				}
			}

		}
		return result;
	}

}
