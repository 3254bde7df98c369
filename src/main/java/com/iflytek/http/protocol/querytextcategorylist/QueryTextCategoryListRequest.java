/*
 * Asks for text categories from getStart() onward. The request is cacheable through
 * HasCacheRequest, and QueryTextCategoryListHandler handles its response.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 查询文本分类列表请求
 */
public class QueryTextCategoryListRequest extends HasCacheRequest {

	public QueryTextCategoryListRequest() {
		_requestName = "query_text_category_list_request";
		_requestTypeId = RequestTypeId.QUERY_TEXT_CATEGORY_LIST_RING;
	}

	/**
	 * 获取请求内容
	 */
	@Override
	public String getPostContent() {

		ProtocolParams mRequestParms = new ProtocolParams();
		mRequestParms.addIntParam("start", getStart());
		// The count parameter is sent, but with an empty value.
		mRequestParms.addStringParam("count", "");

		// The body params go in as the second argument to packRequest, with an empty
		// ProtocolParams first. QueryTaskStatusRequest instead passes a single params object.
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// 将body包中的参数添加到协议包中
		String requestString = mProtocol.packRequest(new ProtocolParams(),
				mRequestParms);

		return requestString;
	}

	/**
	 * 获取请求的结果处理接口
	 */
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryTextCategoryListHandler();
	}

}
