/*
 * Builds the "deleteuserringwork" request from an id, a type and a user id. All three are set in
 * the constructor. getPostContent packs them as "id", "typeid" and "userid" through packRequest,
 * and BaseResultParser reads the reply.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

public class DeleteUserRingWorkRequest extends BaseRequest{
    
	private String mId;	
	private String mType;	
	private String mUserId;
    
	public DeleteUserRingWorkRequest(String id, String type, String userId) {
		super();
		mId = id;
		mType = type;
		mUserId = userId;
		_requestName = "deleteuserringwork";
		// The type id is the literal 168 rather than a RequestTypeId constant.
		_requestTypeId = 168;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		
		params.addStringParam("id", mId);
		// As in DeleteRingRequest, the type goes out under "typeid".
		params.addStringParam("typeid", mType);
		params.addStringParam("userid", mUserId);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
	}
}
