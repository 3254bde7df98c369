/*
 * Describes the paged system-message query. The constructor fixes the request name and type id,
 * and getRequestHandler pairs that name with a new QuerySystemMessageParser on each call. Both
 * getPostContent variants pack the page id, page size, page, user id and a refresh flag through
 * BusinessLogicalProtocol. Only the Context and ConfigInfo variant sends msgtype, and it takes the
 * user id from configInfo rather than mUserId.
 */
package com.iflytek.http.protocol.querysysmessage;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

public class QuerySystemMessageRequest extends BasePageRequest {
	
	public static final String MSGTYPE_ALL = "0";
	
	public static final String MSGTYPE_NEW = "1";
	
	public static final String MSGTYPE_OLD = "2";

	public String mUserId;
	private boolean mIsRefresh = false;
	
	private String mMsgType; 
	
	/**
	 * ref becomes the type parameter and type becomes msgtype; a null type falls back to
	 * MSGTYPE_ALL, so msgtype is never sent as null.
	 */
	public QuerySystemMessageRequest(String userId, boolean ref, String type) {
		_requestName   = "querysysmessage";
		_requestTypeId = RequestTypeId.QUERY_SYSTEM_MESSAGE_REQUEST_ID;
		mUserId        = userId;
		mIsRefresh     = ref;
		mMsgType       = type;
		
		if(mMsgType == null){
			mMsgType = MSGTYPE_ALL;
		}
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper( _requestName,
				new QuerySystemMessageParser() );
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams requestParams = new ProtocolParams();
		requestParams.addStringParam("pgid",     getPageId());
		requestParams.addStringParam("pagesize", getPageSize());
		requestParams.addStringParam("page",     getPage());
		requestParams.addStringParam("userid", mUserId);
		// The refresh flag is sent as type, "1" when true and "0" when false, and is separate from
		// msgtype.
		if (mIsRefresh) {
			requestParams.addStringParam("type",     "1");
		} else {
			requestParams.addStringParam("type",     "0");
		}
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(requestParams, new ProtocolParams());
	}
	
	
	public String getPostContent(Context context, ConfigInfo configInfo) {
		ProtocolParams requestParams = new ProtocolParams();
		requestParams.addStringParam("pgid",     getPageId());
		requestParams.addStringParam("pagesize", getPageSize());
		requestParams.addStringParam("page",     getPage());
		requestParams.addStringParam("userid", configInfo.getUserId());
		if (mIsRefresh) {
			requestParams.addStringParam("type",     "1");
		} else {
			requestParams.addStringParam("type",     "0");
		}
		
		requestParams.addStringParam("msgtype",     mMsgType);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Unlike the no-argument variant, packing here receives the context and configInfo instead
		// of an empty ProtocolParams.
		return mProtocol.packRequest(context, requestParams, configInfo);
	}

}
