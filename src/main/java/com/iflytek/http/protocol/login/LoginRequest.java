/*
 * Builds the login request body. Callers fill account, account type, token, avatar URL, nickname
 * and free-trial flag through setters, then getPostContent packs each one as a named string param
 * through BusinessLogicalProtocol. The nickname is wrapped in a CDATA section so XML-special
 * characters in it survive, and getRequestHandler pairs the request with LoginReqHandler for the
 * URL and reply parsing.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

public class LoginRequest extends BaseRequest
{

	public static final String LOGINTYPE_RING_PASSWORD = "1";

	// 账号
	private String mAccount;

	private String mAccType;

	private String mToken;

	// 头像url
	private String mHeadUrl;

	// 昵称
	private String mNickName;

	private String mFreetrial;

	public LoginRequest()
	{
		_requestName = "login";
		_requestTypeId = 105;
	}

	public void setToken(String token)
	{
		this.mToken = token;
	}

	public String getToken()
	{
		return mToken;
	}

	public String getAccType()
	{
		return mAccType;
	}

	public void setAccType(String accType)
	{
		this.mAccType = accType;
	}

	public String getAccount()
	{
		return mAccount;
	}

	public void setAccount(String account)
	{
		this.mAccount = account;
	}

	public String getNickName()
	{
		return mNickName;
	}

	public void setNickName(String nickName)
	{
		this.mNickName = nickName;
	}

	public String getHeadUrl()
	{
		return mHeadUrl;
	}

	public void setHeadUrl(String headurl)
	{
		this.mHeadUrl = headurl;
	}

	public String getFreetrial()
	{
		return mFreetrial;
	}

	public void setFreetrial(String freetrial)
	{
		this.mFreetrial = freetrial;
	}

	@Override
	public String getPostContent()
	{ 
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("account", mAccount);
		params.addStringParam("acctype", mAccType);
		String name = mNickName;
		if(mNickName != null){
			// 昵称中的"]]>"需拆开，避免提前结束CDATA段
			name = "<![CDATA[" + mNickName.replace("]]>", "]]]]><![CDATA[>") + "]]>";
		}
		// A null nickname skips the wrapping and is passed as null, like any other unset field.
		params.addStringParam("nickname", name);
		params.addStringParam("picurl", mHeadUrl);
		params.addStringParam("token", mToken);
		params.addStringParam("freetrial", mFreetrial);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new LoginReqHandler();
	}
}
