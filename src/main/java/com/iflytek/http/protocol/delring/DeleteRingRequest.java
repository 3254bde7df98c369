/*
 * Builds the "deletering" request. The constructor takes the caller, id, type and anchor id, and
 * setUserId can add the user id afterwards. getPostContent packs all five as string params through
 * packRequest. The reply is read by BaseResultParser.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

public class DeleteRingRequest extends BaseRequest{
    
	private String mCaller;	
	private String mId;	
	private String mType;	
	private String mAnchorId;	
	private String mUserId;

    public DeleteRingRequest(String caller, String id, String type, String anchorId) {
        super();
        mCaller = caller;
        mId = id;
        mType = type;
        mAnchorId = anchorId;
        _requestName = "deletering";
        // The type id is set as the literal 126, not through a RequestTypeId constant.
        _requestTypeId = 126;
    }
    
    /**
     * This must be called before getPostContent to take effect; otherwise "userid" is packed as
     * null.
     */
    public void setUserId(String userId) {
		mUserId = userId;
	}

	@Override
    public BaseRequestHandler getRequestHandler() {
        return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        
        params.addStringParam("caller", mCaller);
        params.addStringParam("id", mId);
        // The type is sent under the key "typeid", not "type".
        params.addStringParam("typeid", mType);
        params.addStringParam("anchorid", mAnchorId);
        params.addStringParam("userid", mUserId);
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }
}
