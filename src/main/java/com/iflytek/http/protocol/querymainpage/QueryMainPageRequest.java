/*
 * Builds the main-page request for one user: it sends the user id, the id passed as myId and a
 * type, and reads the reply with QueryMainPageParser.
 */
package com.iflytek.http.protocol.querymainpage;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryMainPageRequest extends BaseRequest {
	/**
	 * Arguments are stored as given; null values are handed to ProtocolParams without checks.
	 */
	public QueryMainPageRequest(String userId, String myId,String type) {
		super();
		this.mUserId = userId;
		this.mMyId = myId;
		this.mType=type;
		_requestTypeId = RequestTypeId.REQUEST_MAIN_PAGE_REQUEST_ID;
		_requestName = "querymainpage";
	}

	private String mUserId;
	private String mMyId;
	private String mType;

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName,
				new QueryMainPageParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("id", this.mMyId);
		params.addStringParam("type",mType);
		// ringtype is always sent as 0; unlike the other parameters, the caller cannot set it.
		params.addStringParam("ringtype", "0");
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
