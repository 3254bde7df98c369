/*
 * Builds a paged "querymyringwork" request for a user's ring works and pairs it with
 * QueryUserActivityParser for the reply. The constructor stores the user id, type and ring type
 * filters and sets the request's name and type id. getPostContent packs these three filters
 * together with the page, page size and page id inherited from BasePageRequest.
 */
package com.iflytek.http.protocol.querymyringwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryMyRingWorkRequest extends BasePageRequest {

	/**
	 * Candidate values for the ringtype argument. The constructor does not check the passed value
	 * against them, so any string is sent as is.
	 */
	public final static String RINGTYPE_ALL = "0";
	public final static String RINGTYPE_KURING = "1";
	
	private String mUserId;
	private String mType;
	private String mRingType;
	
	public QueryMyRingWorkRequest(String userid, String type, String ringtype){
		mUserId = userid;
		mType=type;
		mRingType = ringtype;
		_requestTypeId = RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID;
		_requestName = "querymyringwork";
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// The reply is read by the user-activity parser; there is no parser specific to this
		// request.
		return new BaseRequestHandlerHelper(_requestName, new QueryUserActivityParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("type",mType);
		params.addStringParam("page", getPage());
		params.addStringParam("pagesize", getPageSize());
		params.addStringParam("pgid", getPageId());
		params.addStringParam("ringtype",mRingType);
		
		BusinessLogicalProtocol mProtocol =new  BusinessLogicalProtocol();
		String reqStr =mProtocol.packRequest(params);
		
		return reqStr;
	}

}
