/*
 * Builds the request that switches the colour-ring setting on or off for a user. The constructor
 * turns the boolean into an action code and keeps the user id, getPostContent packs both as
 * parameters, and UpdateUserDownloadRingStatusParser reads the reply.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.ui.App;

/**
 * 更新设置彩铃功能开关
 *
 */
public class UpdateUserDownloadRingStatusRequest extends BaseRequest{

	private String mAction;
	private String mUserId;
	
	

	public UpdateUserDownloadRingStatusRequest(boolean setColorRingRecent, String userId) {
		// true is sent as action "0" and false as "1".
		mAction = setColorRingRecent ? "0" : "1";
		mUserId = userId;
		_requestName = "updateuserdownloadringstatus";
		_requestTypeId = RequestTypeId.UPDATE_DOWNLOAD_RING_STATUS;
	}
	

	@Override
	public String getPostContent() {
		App.getInstance().getConfig().getUserId();
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("action", mAction);
		// The user id sent is the one given to the constructor.
		params.addStringParam("userid", mUserId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new UpdateUserDownloadRingStatusParser());
	}

}
