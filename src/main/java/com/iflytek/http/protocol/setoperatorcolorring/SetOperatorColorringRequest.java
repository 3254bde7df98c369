/*
 * Builds the "setoperatorcolorring" order request and its response handler. The constructor fixes
 * user, work and scene, while caller and time arrive later through the overridden setters.
 * getPostContent packs all five values into a ProtocolParams body through BusinessLogicalProtocol.
 * setCaller and setTime are the only writers of mCaller and mTime, so they must run before
 * getPostContent, or those params are added with null values.
 */
package com.iflytek.http.protocol.setoperatorcolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskParser;

/**
 * 运营商模式设置彩铃
 */
public class SetOperatorColorringRequest extends BaseOrderRingRequest {

	private String mUserId;
	private String mCaller;
	private String mWorkId;
	private String mScene;
	private String mTime;

	public SetOperatorColorringRequest(String userId, String workId, String scene) {
		this.mUserId = userId;
		this.mWorkId = workId;
		_requestName = "setoperatorcolorring";
		_requestTypeId = RequestTypeId.SET_OPERATOR_COLORRING_REQUEST_ID;
		mScene = scene;
	}

	@Override
	public void setTime(String time) {
		this.mTime = time;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// The reply is read by the parser from the submitcolorringtask package, wrapped in the
		// generic handler that is keyed by this request's name.
		return new BaseRequestHandlerHelper(_requestName,
				new SubmitColorringTaskParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", this.mUserId);
		params.addStringParam("caller", this.mCaller);
		params.addStringParam("workid", this.mWorkId);
		params.addStringParam("scene", this.mScene);
		params.addStringParam("time", this.mTime);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
