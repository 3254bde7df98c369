/*
 * Turns a home-resource JSON response into a QueryHomeResResult. The status and paging fields come
 * from the nested result object, while the homeres array is read from the top level. Only entries
 * that qualify as albums or activities are kept. The result's time and list are then updated
 * before it is returned.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryHomeResParser extends BaseJsonParser
{
	@Override
	protected BaseResult parseFromJson(String result)
	{
		JSONObject jsonObject = JSONObject.parseObject(result);
		// A result object is required, because jobjret is used without a null check.
		JSONObject jobjret = jsonObject.getJSONObject("result");
		
		QueryHomeResResult ret = new QueryHomeResResult();
		String name = "status";
		if (jobjret.containsKey(name))
		{
			ret.setStatus(jobjret.getString(name));
		}
		name = "returndesc";
		if (jobjret.containsKey(name))
		{
			ret.setReturnDesc(jobjret.getString(name));
		}
		name = "returncode";
		if (jobjret.containsKey(name))
		{
			ret.setReturnCode(jobjret.getString(name));
		}
		name = "pgid";
		if (jobjret.containsKey(name))
		{
			ret.setPageId(jobjret.getString(name));
		}
		name = "pcount";
		if (jobjret.containsKey(name))
		{
			String pgcount = jobjret.getString(name);
			// The paging counts arrive as strings and are converted with NumberUtil before they
			// are stored.
			ret.setPageCount(NumberUtil.parseInt(pgcount));
		}
		name = "total";
		if (jobjret.containsKey(name))
		{
			String total = jobjret.getString(name);
			ret.setTotal(NumberUtil.parseInt(total));
		}
		name = "pgsize";
		if (jobjret.containsKey(name))
		{
			String pgsize = jobjret.getString(name);
			ret.setPageSize(NumberUtil.parseInt(pgsize));
		}
		name = "page";
		if (jobjret.containsKey(name))
		{
			String pgsize = jobjret.getString(name);
			ret.setPageIndex(NumberUtil.parseInt(pgsize));
		}

		name = "hasmore";
		if (jobjret.containsKey(name))
		{
			ret.setHasMore(jobjret.getString(name));
		}
		
		name = "homeres";
		// homeres is looked up on the top-level object, not inside result.
		if (jsonObject.containsKey(name))
		{
			JSONArray homeres = jsonObject.getJSONArray(name);
			if (homeres != null)
			{
				Iterator<Object> iterator = homeres.iterator();
				// The list is replaced only when homeres is a non-null array; otherwise
				// mKuRingResList keeps whatever the result class starts with.
				ret.mKuRingResList = new ArrayList<>();
				while (iterator.hasNext())
				{
					JSONObject obj = (JSONObject)iterator.next();
					if(obj != null)
					{
						// Singles and suits are still parsed here but are dropped by the filter
						// that follows.
						KuRingResItem kuRingItem = new KuRingResItem(obj);
						
						// 只保留专辑和活动资源
						if(kuRingItem.isAlbum() || kuRingItem.isActivity()) {
							ret.mKuRingResList.add(kuRingItem);
						}
					}
				}
			}
		}
		
		// updateTime and updateList(false) run after the list is filled, so they see only the
		// filtered entries.
		ret.updateTime();
		ret.updateList(false);
		return ret;
	}

}
