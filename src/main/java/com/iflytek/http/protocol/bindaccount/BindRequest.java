/*
 * Builds the "bindaccount" request that binds a third-party account to a user. The constructor
 * stores every value unchanged, including bindType, which is not checked against the three
 * constants. getPostContent CDATA-wraps the nickname at packing time and packs eight string params
 * through packRequest. The reply is read by LoginResultParser, the same parser the login request
 * uses.
 */
package com.iflytek.http.protocol.bindaccount;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.login.LoginResultParser;

public class BindRequest extends BaseRequest{
	//建议绑定
	public static final String BINDTYPE_SUGGEST = "1";
	//强制绑定
	public static final String BINDTYPE_FORCE = "2";
	//解除绑定
	public static final String BINDTYPE_REMOVE = "3";
    
	private String mUserId;
	private String mToken;
	private String mAccType;
	private String mAccount;
	private String mNickName;
	private String mPicUrl;
	private String mBindType;
	private String mFreetrial;
	
	/**
	 * All eight values are kept as given; the only transformation, on the nickname, happens later
	 * in getPostContent.
	 */
	public BindRequest (String userid, String token, String acctype, String account, String nickname, String picurl, String bindType, String freetrial)
	{
		_requestName = "bindaccount";
		_requestTypeId = RequestTypeId.BIND_ACCOUNT_REQUEST_ID;
		
		mUserId = userid;
		mToken = token;
		mAccType = acctype;
		mAccount = account;
		mNickName = nickname;
		mPicUrl = picurl;
		mBindType = bindType;
		mFreetrial = freetrial;
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
			
		params.addStringParam("userid", mUserId);
		params.addStringParam("token", mToken);
		params.addStringParam("acctype", mAccType);
		params.addStringParam("account", mAccount);
		//在nickname内容前后加CDATA，以取消内容中可能存在HMTL标签；其中的]]>需拆开，避免提前结束CDATA
		String nickname = mNickName == null ? mNickName:"<![CDATA[" + mNickName.replace("]]>", "]]]]><![CDATA[>") + "]]>";
		params.addStringParam("nickname", nickname);
		params.addStringParam("picurl", mPicUrl);
		params.addStringParam("bindtype", mBindType);
		params.addStringParam("freetrial", mFreetrial);
			
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		// The bind reply goes through LoginResultParser rather than BaseResultParser.
		return new BaseRequestHandlerHelper(_requestName, new LoginResultParser());
	}
}
