/*
 * Builds the request that shares a work. It posts the user, work id and work type, and it reads
 * the reply with ShareResultParser. All three values are fixed by the constructor, because the
 * class has no setters.
 */
package com.iflytek.http.protocol.sharedym;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 配音秀分享
 */
public class ShareDymRequest extends BaseRequest {
	
	private String mUserId;  //用户id
	private String mWorkId;       //作品id
	private String mWorkType;   //作品类型

	public ShareDymRequest(String userId, String workId, String workType) {
		_requestName = "sharedym";
		_requestTypeId = RequestTypeId.SHARE_DYM_REQUEST_ID;
		mUserId = userId;
		mWorkId = workId;
		mWorkType = workType;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new ShareResultParser(1));
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();

		params.addStringParam("userid", mUserId);
		// The work id goes out under the key "id" and the work type under "type", not under names
		// matching the fields.
		params.addStringParam("id", mWorkId);
		params.addStringParam("type", mWorkType);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
