/*
 * Turns a column-resource response into a QueryColumnResResult. Paging data comes from "result",
 * then one QueryRingResListResult.RingResItem is built from each non-null element of the "wks"
 * array by that item's JSONObject constructor. Unlike the column-list parser, no time-window check
 * follows.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryColumnResParser extends BaseJsonParser{
	

	@Override
	protected BaseResult parseFromJson(String text) {
		JSONObject object = JSONObject.parseObject(text);
		
		JSONObject result = object.getJSONObject("result");
		QueryColumnResResult ret = new QueryColumnResResult();
		
		if (result != null) {
			parseBasePageResult(ret, result);
		}
		
		String name = "wks";
		if(object.containsKey(name)){
			JSONArray arr = object.getJSONArray(name);
			if(arr!=null){
				Iterator<Object> iter = arr.iterator();
				// wks stays null unless the array is present and non-null, and size() reports 0 in
				// that case.
				ret.wks = new ArrayList<QueryRingResListResult.RingResItem>();
				while(iter.hasNext()){
					JSONObject o = (JSONObject) iter.next();
					if(o != null){
						QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem(o);
						ret.wks.add(item);
					}
				}
				
			}
		}
		return ret;
	}

}
