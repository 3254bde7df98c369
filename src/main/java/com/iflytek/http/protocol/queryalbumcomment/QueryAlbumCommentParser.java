/*
 * Turns the JSON response of the album comment query into a QueryAlbumCommentResult. Status and
 * paging fields are read from the nested "result" object, while the "comment" array is read from
 * the root object. Numeric paging fields arrive as strings and are converted with
 * NumberUtil.parseInt. Each non-null element of the comment array becomes a CommentItem through
 * its JSON constructor.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryAlbumCommentParser extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String jsonString) {
		JSONObject rootObject = JSONObject.parseObject(jsonString);
		JSONObject resultObject = rootObject.getJSONObject("result");
		
		QueryAlbumCommentResult obj = new QueryAlbumCommentResult();
		String name = null;

		name = "status";
		if (resultObject.containsKey(name))
		{
			obj.setStatus(resultObject.getString(name));
		}

		name = "returndesc";
		if (resultObject.containsKey(name))
		{
			obj.setReturnDesc(resultObject.getString(name));
		}
		
		name = "returncode";
		if (resultObject.containsKey(name))
		{
			obj.setReturnCode(resultObject.getString(name));
		}
		
		name = "pgid";
		if (resultObject.containsKey(name))
		{
			obj.setPageId(resultObject.getString(name));
		}
		
		name = "pcount";
		if (resultObject.containsKey(name))
		{
			String pcount = resultObject.getString(name);
			obj.setPageCount(NumberUtil.parseInt(pcount));
		}
		
		name = "total";
		if (resultObject.containsKey(name))
		{
			String total = resultObject.getString(name);
			obj.setTotal(NumberUtil.parseInt(total));
		}
		
		name = "pgsize";
		if (resultObject.containsKey(name))
		{
			String pgsize = resultObject.getString(name);
			obj.setPageSize(NumberUtil.parseInt(pgsize));
		}
		
		name = "page";
		if (resultObject.containsKey(name))
		{
			String page = resultObject.getString(name);
			obj.setPageIndex(NumberUtil.parseInt(page));
		}
		
		name = "hasmore";
		if (resultObject.containsKey(name))
		{
			obj.setHasMore(resultObject.getString(name));
		}
		
		
		// When "comment" is absent, mCommentList keeps the empty list from the result's field
		// initializer. When it is present, the list is replaced by a new one, so an empty array
		// also yields an empty list.
		name = "comment";
		if (rootObject.containsKey(name)) {
			JSONArray commentResults = rootObject.getJSONArray(name);
			if (commentResults != null) {
				Iterator<Object> iterator = commentResults.iterator();
				obj.mCommentList = new ArrayList<CommentItem>();
				while (iterator.hasNext()) {
					// Elements are cast to JSONObject before the null check, so a non-object
					// element throws ClassCastException.
					JSONObject o = (JSONObject) iterator.next();
					if (o != null) {
						CommentItem m = new CommentItem(o);
						obj.mCommentList.add(m);
					}
				}
			}
		}
		
		return obj;
	}
	
}
