/*
 * Builds the paged request that fetches one ring by work number together with its author, comments
 * and linked works. The constructor fixes the handler and the request type id once. A message
 * query goes to the supplied URL through QueryRingWithLinkHandler. Every other case uses the
 * shared "queryringwithlink" handler. getPostContent packs the work number with the current page
 * id and page number.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

/**
 * 查询彩铃相关信息的请求，提供查询的请求头部信息和请求的结果解析器
 */
public class QueryRingWithLinkRequest extends BasePageRequest {
	//彩铃id
	private String mWorkNo;
	//是否用于消息
	private boolean mForMsg;
	//请求彩铃信息的地址
	private String mRequestMsgUrl;
	//请求处理器
	private BaseRequestHandler mRequestHandler;

	public QueryRingWithLinkRequest(String ringWorkNo, boolean forMsg, String requestMsgUrl) {
		_requestName = "queryringwithlink";

		mWorkNo = ringWorkNo;
		mForMsg = forMsg;
		mRequestMsgUrl = requestMsgUrl;

		// The direct message URL is used only when three things hold: the query is for a message,
		// the URL is not empty, and FreeFlowHelper says free flow is not needed. Otherwise the
		// standard named interface is used.
		if (mForMsg && StringUtil.isNotEmpty(mRequestMsgUrl) 
				&& !FreeFlowHelper.isNeedFreeFlow(MyApplication.getInstance())) {
			mRequestHandler = new QueryRingWithLinkHandler(mRequestMsgUrl);
			_requestTypeId = RequestTypeId.QUERY_RING_WITH_LINK_FOR_MSG;
		} else {
			// Both paths end in the same QueryRingWithLinkParser, so callers get the same result
			// type whichever handler is chosen.
			mRequestHandler = new BaseRequestHandlerHelper(_requestName, new QueryRingWithLinkParser(), true);
			_requestTypeId = RequestTypeId.QUERY_RING_WITH_LINK;
		}
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return mRequestHandler;
	}

	@Override
	public String getPostContent() {

		//请求消息头部信息
		ProtocolParams params = new ProtocolParams();
		//彩铃id
		params.addStringParam("workno", mWorkNo);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// The page string from getPage is converted to an int here, and "qracparam" names the
		// parameter block that holds the work number.
		return mProtocol.packJsonPageRequest(params, "qracparam",
				getPageId(), NumberUtil.parseInt(getPage()), null);
	}

}
