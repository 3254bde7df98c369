/*
 * Turns a JSON reply into a QueryReplayResult. Status, return code, description and the paging
 * fields pgid, pcount, total, pgsize, page and hasmore are read from the nested "result" object.
 * Each is set only when its key is present, so an absent key leaves the result's default. The
 * "recomment" array is read from the top-level object, not from "result", and each non-null entry
 * becomes a ReComment added to the result.
 */
package com.iflytek.http.protocol.queryreplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.utility.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryReplayParser extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String buffer) {
		JSONObject obj = JSONObject.parseObject(buffer);
		
		JSONObject resultObj = obj.getJSONObject("result");
		
		QueryReplayResult result = new QueryReplayResult();
		String key = null;
		
		key = "status";
		if (resultObj.containsKey(key)) {
			result.setStatus(resultObj.getString(key));
		}
		
		key = "returndesc";
		if (resultObj.containsKey(key)) {
			result.setReturnDesc(resultObj.getString(key));
		}
		
		key = "returncode";
		if (resultObj.containsKey(key)) {
			result.setReturnCode(resultObj.getString(key));
		}
		
		key = "pgid";
		if (resultObj.containsKey(key)) {
			result.setPageId(resultObj.getString(key));
		}
		
		// pcount, total, pgsize and page are read as strings and converted with
		// NumberUtil.parseInt.
		key = "pcount";
		if (resultObj.containsKey(key)) {
			String valueStr = resultObj.getString(key);
			result.setPageCount(NumberUtil.parseInt(valueStr));
		}
		
		key = "total";
		if (resultObj.containsKey(key)) {
			String valueStr = resultObj.getString(key);
			result.setTotal(NumberUtil.parseInt(valueStr));
		}
		
		key = "pgsize";
		if (resultObj.containsKey(key)) {
			String valueStr = resultObj.getString(key);
			result.setPageSize(NumberUtil.parseInt(valueStr));
		}
		
		key = "page";
		if (resultObj.containsKey(key)) {
			String valueStr = resultObj.getString(key);
			result.setPageIndex(NumberUtil.parseInt(valueStr));
		}
		
		key = "hasmore";
		if (resultObj.containsKey(key)) {
			result.setHasMore(resultObj.getString(key));
		}
		
		key = "recomment";
		// This lookup is on the top-level object, unlike the keys above.
		if (obj.containsKey(key)) {
			JSONArray arr = obj.getJSONArray(key);
			if (arr != null) {
				Iterator<Object> iter = arr.iterator();
				// The list must exist before any addItem call, because addItem ignores items while
				// mRecommentList is null. A reply without "recomment" leaves the list null, and
				// size() then reports 0.
				result.mRecommentList = new ArrayList<ReComment>();
				while (iter.hasNext()) {
					JSONObject replyJson = (JSONObject)iter.next();
					if (replyJson != null) {
						ReComment item = new ReComment(replyJson);
						result.addItem(item);
					}
				}
			}
		}
		
		
		return result;
	}

}
