/*
 * Turns a JSON response into a QueryAlbumResResult. Status and paging fields come from the nested
 * "result" object, and the ring list comes from the top-level "albumres" array. Each scalar is
 * copied only when its key is present, so a missing key leaves the result's default in place.
 * Numeric paging values are read as strings and converted with NumberUtil.parseInt.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryAlbumResParser extends BaseJsonParser
{
    @Override
    protected BaseResult parseFromJson(String jsonStr)
	{
    	JSONObject jsonObj = JSONObject.parseObject(jsonStr);
    	// Status and paging fields are read from this nested object, not from the top level.
    	JSONObject resultObj = jsonObj.getJSONObject("result");
		QueryAlbumResResult ret = new QueryAlbumResResult();
		
    	String key = "status";
    	if (resultObj.containsKey(key))
    	{
    		ret.setStatus(resultObj.getString(key));
    	}
    	
    	key = "returndesc";
    	if (resultObj.containsKey(key))
                {
            		ret.setReturnDesc(resultObj.getString(key));
                }
    	
    	key = "returncode";
    	if (resultObj.containsKey(key))
                {
            		ret.setReturnCode(resultObj.getString(key));
                }
    	
    	key = "pgid";
    	if (resultObj.containsKey(key))
                {
            		ret.setPageId(resultObj.getString(key));
                }
    	
    	// The page count is keyed "pcount" in this JSON reply, while the XML app-list parser reads
    	// "pgcount" for the same setter.
    	key = "pcount";
    	if (resultObj.containsKey(key))
    	{
    		String value = resultObj.getString(key);
    		ret.setPageCount(NumberUtil.parseInt(value));
    	}
    	
    	key = "total";
    	if (resultObj.containsKey(key))
    	{
    		String value = resultObj.getString(key);
    		ret.setTotal(NumberUtil.parseInt(value));
    	}
    	
    	key = "pgsize";
    	if (resultObj.containsKey(key))
    	{
    		String value = resultObj.getString(key);
    		ret.setPageSize(NumberUtil.parseInt(value));
    	}
    	
    	key = "page";
    	if (resultObj.containsKey(key))
    	{
    		String value = resultObj.getString(key);
    		ret.setPageIndex(NumberUtil.parseInt(value));
    	}
    	
    	key = "hasmore";
		if (resultObj.containsKey(key))
		{
			ret.setHasMore(resultObj.getString(key));
		}
		
		// The list is looked up on the top-level object, beside "result". An absent key or a null
		// value leaves mRingList null, and an empty array gives an empty non-null list.
		key = "albumres";
		if (jsonObj.containsKey(key))
		{
			JSONArray array = jsonObj.getJSONArray(key);
			if (array != null)
			{
				Iterator<Object> it = array.iterator();
				ret.mRingList = new ArrayList<QueryRingResListResult.RingResItem>();
				while (it.hasNext())
				{
					// Each element is cast to JSONObject and handed whole to the RingResItem
					// constructor, which reads its fields.
					JSONObject childObj = (JSONObject) it.next();
					QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem(childObj);
					ret.mRingList.add(item);
				}
			}
		}
    	
		return ret; 
	}	
}
