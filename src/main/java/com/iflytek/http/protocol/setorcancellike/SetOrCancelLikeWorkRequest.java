/*
 * Builds the request that likes or unlikes a work of a given type. It posts userid, id, type, the
 * "1"/"0" settype and the app's current scene, and it reads the reply with ShareResultParser.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;
import com.iflytek.ui.MyApplication;

/**
 * 喜欢/取消喜欢一个作品
 */
public class SetOrCancelLikeWorkRequest extends BaseRequest {
	public static final String SETTYPE_LIKE = "1";
	public static final String SETTYPE_UNLIKE = "0";
	
	private String mUserId;  //用户id
	private String mId;       //作品id
	private String mType; //类型
	private String mSetType;

	public SetOrCancelLikeWorkRequest(String userId, String id, String type, boolean isLike) {
		_requestName = "setOrcancelenjoywork";  //请求名称
		_requestTypeId = RequestTypeId.SET_OR_CANCEL_LIKE_REQUEST_ID;  //请求类型
		
		mUserId = userId;
		mId = id;
		mType = type;
		// For example, isLike false sends settype "0".
		mSetType = isLike ? SETTYPE_LIKE : SETTYPE_UNLIKE; 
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
		params.addStringParam("type", mType);
		params.addStringParam("settype", mSetType);
		// The scene is fetched from the application singleton when the body is packed, not at
		// construction, so it reflects whatever scene is current at send time.
		params.addStringParam("scene", MyApplication.getInstance().getCurScene());
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

}
