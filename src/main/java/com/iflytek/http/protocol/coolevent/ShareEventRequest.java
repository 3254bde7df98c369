/*
 * Builds the "shareevent" request, sent after a user shares an event. The constructor stores the
 * user and event ids. getPostContent packs them as "userid" and "evtid" through packRequest. The
 * reply is read by a ShareResultParser that is built with the argument 2.
 */
package com.iflytek.http.protocol.coolevent;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

public class ShareEventRequest extends BaseRequest{

    private String mUserId;
    private String mEventId;
    
	public ShareEventRequest(String userId, String eventId) {
		super();
		mUserId = userId;
		mEventId = eventId;
		_requestName = "shareevent";
		_requestTypeId = RequestTypeId.SHARE_EVENT;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new ShareResultParser(2));
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
			
		params.addStringParam("userid", mUserId);
		// The event id goes out under the short key "evtid", not "eventid".
		params.addStringParam("evtid", mEventId);
			
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        
        return mProtocol.packRequest(params);
	}
}
