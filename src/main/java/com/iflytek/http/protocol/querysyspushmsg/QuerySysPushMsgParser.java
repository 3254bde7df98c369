/*
 * Builds a QuerySysPushMsgResult from a JSON reply. Paging and status fields come from the nested
 * result object, and each is copied only when its key is present. The message array is read from
 * the top level of the reply, not from result. Every array element is wrapped in a
 * BaiduSystemPushMessageWrapper, in array order.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

import java.util.Iterator;

public class QuerySysPushMsgParser extends BaseJsonParser {

	@Override
	protected BaseResult parseFromJson(String json) {
		JSONObject jsonObject = JSONObject.parseObject(json);
		// The reply must contain a result object, because every header lookup below dereferences
		// it.
		JSONObject resultObject = jsonObject.getJSONObject("result");
		
		QuerySysPushMsgResult result = new QuerySysPushMsgResult();
		
		String key = "status";
		if ( resultObject.containsKey(key)){
			String status = resultObject.getString(key);
			result.setStatus(status);
		}
		
		key = "returndesc";
		if ( resultObject.containsKey(key)){
			String returnDesc = resultObject.getString(key);
			result.setReturnDesc(returnDesc);
		}
		
		key = "returncode";
		if ( resultObject.containsKey(key)){
			String returnCode = resultObject.getString(key);
			result.setReturnCode(returnCode);
		}
		
		key = "pgid";
		if ( resultObject.containsKey(key)){
			String pgid = resultObject.getString(key);
			result.setPageId(pgid);
		}
		
		// The page count arrives under pcount here, unlike the pgcount tag of the XML reply.
		key = "pcount";
		if ( resultObject.containsKey(key)){
			String pcount = resultObject.getString(key);
			result.setPageCount(NumberUtil.parseInt(pcount));
		}
		
		key = "total";
		if ( resultObject.containsKey(key)){
			String pgtotal = resultObject.getString(key);
			result.setTotal(NumberUtil.parseInt(pgtotal));
		}
		
		key = "pgsize";
		if ( resultObject.containsKey(key)){
			String pgsize = resultObject.getString(key);
			result.setPageSize(NumberUtil.parseInt(pgsize));
		}
		
		key = "page";
		if ( resultObject.containsKey(key)){
			String pgIndex = resultObject.getString(key);
			result.setPageIndex(NumberUtil.parseInt(pgIndex));
		}
		
		key = "hasmore";
		if ( resultObject.containsKey(key)){
			String hasmore = resultObject.getString(key);
			result.setHasMore(hasmore);
		}

		key = "syspushmsgs";
		if ( jsonObject.containsKey(key)){
			JSONArray array = jsonObject.getJSONArray(key);
			if ( array != null){
				Iterator<Object> iter = array.iterator();
				while (iter.hasNext()) {
					// Each element is cast to JSONObject, so the array is expected to hold only
					// objects; a null array adds nothing.
					JSONObject obj = (JSONObject) iter.next();							
					result.addMessage(new QuerySysPushMsgResult.BaiduSystemPushMessageWrapper(obj));
				}
			}
		}
		
		return result;
	}

}
