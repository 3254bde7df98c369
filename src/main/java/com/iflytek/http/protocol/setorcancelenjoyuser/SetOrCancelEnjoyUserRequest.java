/*
 * Builds the request that likes or unlikes a creator. The boolean from the constructor becomes the
 * settype string, and userid, id and settype are packed into the post body. The reply goes to the
 * shared ShareResultParser.
 */
package com.iflytek.http.protocol.setorcancelenjoyuser;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 喜欢/不喜欢创作者
 */
public class SetOrCancelEnjoyUserRequest extends BaseRequest {
	public static final String SETTYPE_LIKE = "1";
	public static final String SETTYPE_UNLIKE = "0";
	
	private String mUserId;  //用户id
	private String mId;       //创作者id
	private String mSetType;

	public SetOrCancelEnjoyUserRequest(String userId, String id, boolean isLike) {
		_requestName = "setorcancelenjoyuser";  //请求名称
		_requestTypeId = RequestTypeId.SET_OR_CANCEL_ENJOY_USER_REQUEST_ID;  //请求类型
		
		mUserId = userId;
		mId = id;
		// true maps to "1" and false to "0", so only these two values are ever posted as settype.
		mSetType = isLike ? SETTYPE_LIKE : SETTYPE_UNLIKE;
	}
	
	
	public String getId() {
		return mId;
	}
	
	/**
	 * The user id is read only when getPostContent runs, so a later change here still reaches the
	 * request body.
	 */
	public void setUserId(String id) {
		mUserId = id;
	}


	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new ShareResultParser(1));
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();

		params.addStringParam("userid", mUserId);
		params.addStringParam("id", mId);
		params.addStringParam("settype", mSetType);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
