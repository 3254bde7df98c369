/*
 * Builds the "deletedownloadwork" request, which removes one entry from a user's downloaded works.
 * The constructor stores the user id and the entry id. getPostContent packs them as "userid" and
 * "id" through packRequest. The reply is read by a plain BaseResultParser.
 */
package com.iflytek.http.protocol.deletedownloadwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;

public class DeleteDownloadWorkRequest extends BaseRequest{
    
    private String mUserId;
	private String mId;
    
	public DeleteDownloadWorkRequest(String userId, String id) {
		super();
		_requestName = "deletedownloadwork";
		_requestTypeId = RequestTypeId.DELETE_DOWNLOAD_WORK;
		mUserId = userId;
		mId = id;
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
        
		params.addStringParam("userid", mUserId);
		// The stored id is sent as given; no check is made that it belongs to the user.
		params.addStringParam("id", mId);
    	
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
	}
}
