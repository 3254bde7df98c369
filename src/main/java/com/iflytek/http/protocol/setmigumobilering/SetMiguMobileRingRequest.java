/*
 * Builds the request that sets a work item as a mobile ring for a scene. The constructor stores
 * the work id and scene, and setTime must be called before getPostContent if a time is to be sent.
 * The reply is read with a plain BaseResultParser, so it carries only the base result fields.
 */
package com.iflytek.http.protocol.setmigumobilering;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;

public class SetMiguMobileRingRequest extends BaseOrderRingRequest {
	private String mWorkId;
	/**
	 * mTime stays null until setTime is called, and getPostContent sends whatever value it holds.
	 */
	private String mTime;
	private String mScene;

	public SetMiguMobileRingRequest(String workId,  String scene) {
		super();
		_requestName = "setmigumobilering";
		_requestTypeId = RequestTypeId.SET_MIGU_MOBILERING;
		this.mWorkId = workId;
		this.mScene = scene;
	}
	
	@Override
	public void setTime(String time) {
		mTime = time;
	}

	/**
	 * The caller id is discarded; the post content has only time, workid and scene.
	 */
	@Override
	public void setCaller(String callId) {
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// A plain BaseResultParser is used, so no share, tips or effect-time fields are read from
		// the reply.
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		// The work id goes out under workid, not under id as in the other set requests.
		params.addStringParam("time", mTime);
		params.addStringParam("workid", mWorkId);
		params.addStringParam("scene", mScene);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}
}
