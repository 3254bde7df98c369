/*
 * Turns a JSON reply into a QueryRevbsResult. Paging fields come from the nested "result" object
 * through the base parser. Each non-null element of the top-level "revbs" array becomes a
 * RevbItem, in array order.
 */
package com.iflytek.http.protocol.revbs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryRevbsParser extends BaseJsonParser {
	@Override
	protected BaseResult parseFromJson(String text) {
		JSONObject json = JSONObject.parseObject(text);
		JSONObject result = json.getJSONObject("result");
		QueryRevbsResult ret = new QueryRevbsResult();
		super.parseBasePageResult(ret, result);
		
		String name = "revbs";
		// When "revbs" is absent, this method never assigns mList.
		if(json.containsKey(name))
		{
			JSONArray array = json.getJSONArray(name);
			
			@SuppressWarnings("rawtypes")
			Iterator iter = array.iterator();
			ret.mList = new ArrayList<RevbItem>();
			
			while(iter.hasNext())
			{
				// The cast expects every array element to be a JSON object; any other element type
				// throws ClassCastException.
				JSONObject object = (JSONObject)iter.next();
				if(object != null)
				{
					RevbItem item = new RevbItem(object);
					ret.mList.add(item);
				}
			}
		}
		
		return ret;
	}

}
