/*
 * Turns the JSON reply of the history ring query into a QueryHistoryCRResult. Status, return code,
 * description and the paging fields are read from the nested "result" object. addmoney and the
 * resitems array are read from the top level of the reply. Any absent key leaves the result's
 * default in place.
 */
package com.iflytek.http.protocol.queryhistorycolorring;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberUtil;

import java.util.Iterator;

/**
 * 历史彩铃列表解析
 *
 */
public class HistoryCRParser extends BaseJsonParser
{

	@Override
	protected BaseResult parseFromJson(String jsonString)
	{
		JSONObject json = JSONObject.parseObject(jsonString);
		JSONObject result = json.getJSONObject("result");

		QueryHistoryCRResult info = new QueryHistoryCRResult();
		String key = "status";
		if (result.containsKey(key))
		{
			info.setStatus(result.getString(key));
		}

		key = "returndesc";
		if (result.containsKey(key))
		{
			info.setReturnDesc(result.getString(key));
		}

		key = "returncode";
		if (result.containsKey(key))
		{
			info.setReturnCode(result.getString(key));
		}
		// This lookup is on the top-level object, not on result.
		key = "addmoney";
		if (json.containsKey(key))
		{
			info.mAddMoney = NumberUtil.parseInt(json.getString(key));
		}

		key = "pgid";
		if (result.containsKey(key))
		{
			info.setPageId(result.getString(key));
		}

		key = "pcount";
		if (result.containsKey(key))
		{
			info.setPageCount(NumberUtil.parseInt(result.getString(key)));
		}

		key = "total";
		if (result.containsKey(key))
		{
			info.setTotal(NumberUtil.parseInt(result.getString(key)));
		}

		key = "pgsize";
		if (result.containsKey(key))
		{
			info.setPageSize(NumberUtil.parseInt(result.getString(key)));
		}

		key = "page";
		if (result.containsKey(key))
		{
			info.setPageIndex(NumberUtil.parseInt(result.getString(key)));
		}

		// Each array element is cast to JSONObject, wrapped in a RingResItem and appended in array
		// order; an element of any other type would throw ClassCastException.
		key = "resitems";
		if (json.containsKey(key))
		{
			JSONArray array = json.getJSONArray(key);
			if (array != null)
			{
				Iterator<Object> items = array.iterator();
				while (items.hasNext())
				{
					JSONObject item = (JSONObject) items.next();
					QueryRingResListResult.RingResItem historyCR = new QueryRingResListResult.RingResItem(item);
					info.mHistoryCRList.add(historyCR);
				}
			}
		}

		return info;
	}

}
