/*
 * Turns a column-list response string into a QueryColumnListResult: paging data comes from the
 * "result" object, then one Column is built for each non-null element of the "cols" array.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryColumnListParser extends BaseJsonParser{

	@Override
	protected BaseResult parseFromJson(String text) {
		JSONObject object = JSONObject.parseObject(text);
		
		JSONObject result = object.getJSONObject("result");
		QueryColumnListResult ret = new QueryColumnListResult();
		
		if (result != null) {
			parseBasePageResult(ret, result);
		}
		
		String name = "cols";
		if(object.containsKey(name)){
			JSONArray arr = object.getJSONArray(name);
			if(arr!=null){
				Iterator<Object> iter = arr.iterator();
				// The list is created only when "cols" is present and non-null; otherwise cols
				// stays null, which size() and isEmpty() both handle.
				ret.cols = new ArrayList<Column>();
				while(iter.hasNext()){
					JSONObject o = (JSONObject) iter.next();
					if(o != null){
						Column item = new Column(o);
						ret.cols.add(item);
					}
				}
				// With false, columns are only checked against their time windows and none is
				// removed here.
				ret.updateDataList(false);				
			}
		}
		return ret;
	}

}
