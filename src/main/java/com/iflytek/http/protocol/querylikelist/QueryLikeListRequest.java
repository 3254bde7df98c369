/*
 * Builds the paged like-list request for one user, filtered by type and ring type, and reads its
 * reply with the user-activity parser, so the reply is expected in that parser's format.
 */
package com.iflytek.http.protocol.querylikelist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryLikeListRequest extends BasePageRequest {
	private String mUserId;
	private String mType;
	private String mRingType;

	/**
	 * The three arguments are stored as given and sent unchanged as userid, type and ringtype.
	 */
	public QueryLikeListRequest(String userId, String type, String ringType) {
		mUserId = userId;
		mType = type;
		mRingType = ringType;
		_requestTypeId = RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID;
		_requestName = "querylikelist";
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName,
				new QueryUserActivityParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// The paging values are written explicitly under page, pagesize and pgid, next to the user
		// filters.
		params.addStringParam("userid", mUserId);
		params.addStringParam("type", mType);
		params.addStringParam("page", getPage());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("pgid", getPageId());
		params.addStringParam("ringtype", mRingType);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}
}
