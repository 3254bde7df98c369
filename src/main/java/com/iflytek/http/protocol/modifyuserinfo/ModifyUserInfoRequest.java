/*
 * Carries caller, user id and nickname for a user-info update and packs them into the POST body.
 * It also hands back the handler that fetches the endpoint URL and parses the reply.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class ModifyUserInfoRequest extends BaseRequest
{

	private String mCaller;
	private String mUserId;
	private String mNickName;

	public ModifyUserInfoRequest()
	{
		_requestName = "modifyuserinfo";
		_requestTypeId = RequestTypeId.MODIFY_USER_INFO_REQUEST_ID;
	}

	@Override
	public void setCaller(String caller)
	{
		mCaller = caller;
	}

	public String getCaller()
	{
		return mCaller;
	}

	public void setUserId(String userId)
	{
		mUserId = userId;
	}

	public void setNickName(String nickName)
	{
		mNickName = nickName;
	}

	public String getNickName()
	{
		return mNickName;
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("userid", mUserId);
		// a "]]>" inside the nickname would close the CDATA section early
		String nickName = mNickName == null ? null : mNickName.replace("]]>", "]]]]><![CDATA[>");
		params.addStringParam("nickname", "<![CDATA[" + nickName + "]]>");
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new ModifyUserInfoReqHandler();
	}
}
