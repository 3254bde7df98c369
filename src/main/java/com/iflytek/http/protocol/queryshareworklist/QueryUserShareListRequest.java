/*
 * Builds the "queryshareworklist" page request for one user's shared works. The constructor stores
 * the user id, type and ring type, and getPostContent packs them with the current paging values
 * into the request body. Responses are parsed by QueryUserActivityParser.
 */
package com.iflytek.http.protocol.queryshareworklist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryUserShareListRequest extends BasePageRequest {

	private String mUserId;
	private String mType;
	private String mRingType;

	public QueryUserShareListRequest(final String userId, final String type, final String ringType) {
		mUserId = userId;
		mType = type;
		mRingType = ringType;
		_requestTypeId = RequestTypeId.QUERY_SHARE_DYMLIST_REQUEST_ID;
		_requestName = "queryshareworklist";

	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// Reuses the user-activity parser, so this request's results have whatever shape that
		// parser builds.
		return new BaseRequestHandlerHelper(_requestName, new QueryUserActivityParser());
	}

	@Override
	public String getPostContent() {
		// Paging values are read at call time, so a page change between calls shows up in the next
		// body.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("id", mUserId);
		params.addStringParam("type", mType);
		params.addStringParam("page", getPage());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("pgid", getPageId());
		params.addStringParam("ringtype", mRingType);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
