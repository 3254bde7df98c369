/*
 * Turns the match-word response into a QuerySearchMatchWordResult. Status fields are read from
 * "result", and the echoed word and the "keys" array from the top level. Each key object becomes a
 * SearchKey, and its display text is added to a second list, so both lists stay index-aligned.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

import java.util.Iterator;

/**
 * 搜索关联词解析器
 */
public class SearchMacthWordParser extends BaseJsonParser {
	@Override
	protected BaseResult parseFromJson(String jsonStr) {
		JSONObject jsonobj = JSONObject.parseObject(jsonStr);

			// The response must contain a "result" object for the status checks to run.
			JSONObject jobj = jsonobj.getJSONObject("result");
			QuerySearchMatchWordResult baseResult = new QuerySearchMatchWordResult();
			if (jobj.containsKey("status")) {
				baseResult.setStatus(jobj.getString("status"));
			}
			if (jobj.containsKey("returndesc")) {
				baseResult.setReturnDesc(jobj.getString("returndesc"));
			}
			if (jobj.containsKey("returncode")) {
				baseResult.setReturnCode(jobj.getString("returncode"));
			}
			// 关键词
			if (jsonobj.containsKey("word")) {
				baseResult.mKeyWord = jsonobj.getString("word");
			}

			if (jsonobj.containsKey("keys")) {
				JSONArray jsonArray = jsonobj.getJSONArray("keys");
				if (jsonArray != null) {
					Iterator<Object> iterator = jsonArray.iterator();
					while (iterator.hasNext()) {
						JSONObject obj = (JSONObject) iterator.next();
						if (obj != null) {
							SearchKey item = new SearchKey(baseResult.mKeyWord, obj);
							// The SearchKey and its display text are added together, so index i in
							// both lists refers to the same suggestion.
							baseResult.mTipWordsList.add(item);
							baseResult.mKeyWordList.add(item.mFmtedName);
						}
					}
				}
			}

		return baseResult;
	}

}
