/*
 * Builds the request for the next page of a paged list. getMoreRequest sets the request name, type
 * id, page id, page number and WeiboFriends. getPostContent packs the whole request through
 * BusinessLogicalProtocol, and getRequestHandler pairs the request name with a QueryDymListParser
 * to decode the reply.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 分页查询好友动态请求
 *
 */
public class QueryDymListRequest extends BasePageRequest {

	private WeiboFriends mWeiboFriends;
	
	public WeiboFriends getWeiboFriends() {
		return mWeiboFriends;
	}

	public void setWeiboFriends(WeiboFriends mWeiboFriends) {
		this.mWeiboFriends = mWeiboFriends;
	}

	/**
	 * 下一页查询请求
	 */
	public static final String REQUEST_NAME_QUERY_DYMLIST = "querydymlist";
	/**
	 * 下拉刷新请求
	 */
	public static final String REQUEST_NAME_REFRESH_DYMLIST = "refreshdymlist";
	
	/**
	 * The page number is stored as its decimal string, so 3 becomes "3". The request name is
	 * always REQUEST_NAME_QUERY_DYMLIST here, and mRingType keeps its default unless setRingType
	 * is called afterwards.
	 */
	public static QueryDymListRequest getMoreRequest(String pageId, int page, WeiboFriends weiboFriends) {
		QueryDymListRequest request = new QueryDymListRequest();
		request._requestName = REQUEST_NAME_QUERY_DYMLIST;
		request._requestTypeId = RequestTypeId.QUERY_DYNAMICLIST_REQUEST_ID;
		request.mPageId = pageId;
		request.mPage = String.valueOf(page);
		request.setWeiboFriends(weiboFriends);
		return request;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A new parser is created for each handler, so no parsing state is shared between
		// requests.
		return new BaseRequestHandlerHelper(_requestName, new QueryDymListParser());
	}

	@Override
	public String getPostContent() {
		final BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(this);
	}
	/**
	 * Starts as "0" for every new request.
	 */
	private String mRingType = "0";

	public String getRingType() {
		return mRingType;
	}

	public void setRingType(String ringType) {
		this.mRingType = ringType;
	}
}
