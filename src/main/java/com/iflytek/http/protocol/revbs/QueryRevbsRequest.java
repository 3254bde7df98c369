/*
 * Describes the paged "q_revbs" request. getPostContent packs the page id and current page number
 * into a "qpm" JSON page request, and QueryRevbsParser turns the reply into a result.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;

public class QueryRevbsRequest extends BasePageRequest {
	
	public QueryRevbsRequest()
	{
		 _requestName = "q_revbs";
		 _requestTypeId = RequestTypeId.Q_REVBS;
	}
	
	/**
	 * 请求内容，post时传递的内容
	 * */
	public String getPostContent()
	{		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// getPage() is converted to an int with NumberUtil.parseInt before packing, and the two
		// null arguments are passed straight to packJsonPageRequest.
		return mProtocol.packJsonPageRequest(null, "qpm", this.getPageId(), NumberUtil.parseInt(getPage()), null);
    }
	
	/**
	 * 请求 回调类，执行请求后处理结果
	 * */
	@Override
	public BaseRequestHandler getRequestHandler() {
		return null;
	}

	/**
	 * 对Web服务返回的内容进行解析
	 * */
	@Override
	public BaseResultParser getResultParser() {
		return new QueryRevbsParser();
	}

}
