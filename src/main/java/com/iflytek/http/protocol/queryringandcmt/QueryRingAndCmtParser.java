/*
 * Builds a QueryRingAndCmtResult from a JSON response text. Status and paging fields come from the
 * nested "result" object, while the ring item, its author and the comment list are read from the
 * top-level object beside it. Each field is set only when its key is present, so a missing key
 * leaves the result's default value.
 */
package com.iflytek.http.protocol.queryringandcmt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryRingAndCmtParser extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String data) {
		
		// The text is expected to be one JSON object that holds a "result" object next to
		// "resitem", "author" and "comment".
		JSONObject jsonObj = JSONObject.parseObject(data);
		JSONObject result = jsonObj.getJSONObject("result");
		
		QueryRingAndCmtResult ret = new QueryRingAndCmtResult();
		String key = "status";
		if (result.containsKey(key)) {
			ret.setStatus(result.getString(key));
		}
		
		// 返回描述信息
		key = "returndesc";
		if (result.containsKey(key)) {
			ret.setReturnDesc(result.getString(key));
		}
		
		// 返回码
		key = "returncode";
		if (result.containsKey(key)) {
			ret.setReturnCode(result.getString(key));
		}
		
		key = "pgid";
		if (result.containsKey(key)) {
			ret.setPageId(result.getString(key));
		}
		
		key = "pcount";
		if (result.containsKey(key)) {
			String countStr = result.getString(key);
			// Counts arrive as strings and are turned into ints with NumberUtil.parseInt; the key
			// here is "pcount".
			ret.setPageCount(NumberUtil.parseInt(countStr));
		}
		
		key = "total";
		if (result.containsKey(key)) {
			String countStr = result.getString(key);
			ret.setTotal(NumberUtil.parseInt(countStr));
		}
		
		key = "pgsize";
		if (result.containsKey(key)) {
			String countStr = result.getString(key);
			ret.setPageSize(NumberUtil.parseInt(countStr));
		}
		
		key = "page";
		if (result.containsKey(key)) {
			String countStr = result.getString(key);
			ret.setPageIndex(NumberUtil.parseInt(countStr));
		}
		
		key = "hasmore";
		if (result.containsKey(key)) {
			ret.setHasMore(result.getString(key));
		}
		
		key = "resitem";
		// Unlike the paging fields, "resitem" is looked up on the top-level object, not inside
		// "result".
		if (jsonObj.containsKey(key)) {
			JSONObject resItemJson = jsonObj.getJSONObject(key);
			// getJSONObject returns null when the key maps to JSON null, so a null value leaves
			// mRingResItem unset instead of building an empty item.
			if (resItemJson != null) {
				QueryRingResListResult.RingResItem resItem = new QueryRingResListResult.RingResItem(resItemJson);		
				ret.mRingResItem = resItem; 
			}
		}
		
		key = "author";
		if (jsonObj.containsKey(key)) {
			JSONObject authorJson = jsonObj.getJSONObject(key);
			if (authorJson != null){
				AuthorItem authorItem = new AuthorItem(authorJson);
				ret.mAuthor = authorItem;
			}	
		}
		
		key = "comment";
		if (jsonObj.containsKey(key)) {
			JSONArray commentArray = jsonObj.getJSONArray(key);
			if (commentArray != null){
				Iterator<Object> iterator = commentArray.iterator();
				// Replaces the empty default list only when a "comment" array is present, so a
				// response without comments still yields an empty, non-null list.
				ret.mCommentList = new ArrayList<CommentItem>();
				while (iterator.hasNext()){
					// Each element must be a JSON object for this cast; null elements are skipped,
					// so the list can be shorter than the array.
					JSONObject commentJson = (JSONObject)iterator.next();
					if (commentJson != null){
						CommentItem commentItem = new CommentItem(commentJson);
						ret.mCommentList.add(commentItem);
					}
				}
			}
		}
		
		return ret;
	}

}
