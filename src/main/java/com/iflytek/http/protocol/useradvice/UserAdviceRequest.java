/*
 * Describes the user-advice request. The setters collect user id, contact, advice text and source,
 * and getPostContent reads them at call time to pack a useradvice command through
 * BusinessLogicalProtocol, so all setters must run before it. getRequestHandler supplies the
 * UserAdviceReqHandler that builds the URL and parses the reply.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolCmdType;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class UserAdviceRequest extends BaseRequest
{
	private String mUserId;
	private String mContact;
	private String mAdviceInfo;
	private String mFrom;
	/**
	 * Fixes the request name and type id the base class uses to identify this request kind.
	 */
	public UserAdviceRequest()
	{
		_requestName = "user_advice_request";
		_requestTypeId = RequestTypeId.USER_ADVICE_REQUEST_ID;
	}
	
	public String getUserId()
	{
		return mUserId;
	}
	
	public void setUserId(String userId)
	{
		this.mUserId = userId;
	}
	
	public String getContact()
	{
		return mContact;
	}
	
	public void setContact( String contact )
	{
		this.mContact = contact;
	}
	
	public String getAdviceInfo()
	{
		return mAdviceInfo;
	}
	
	public void setAdviceInfo( String adviceInfo )
	{
		this.mAdviceInfo = adviceInfo;
	}
	
	public String getFrom()
	{
		return mFrom;
	}
	
	public void setFrom( String from )
	{
		this.mFrom = from;
	}
	
	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam( "userid", mUserId );
		params.addStringParam( "contact", mContact );
		// Wraps the user's text in a CDATA section so characters such as < or & stay literal
		// inside the packed XML instead of being read as markup.
		String adviceInfo = "<![CDATA[" + mAdviceInfo + "]]>";
		params.addStringParam( "adviceinfo", adviceInfo );
		params.addStringParam( "from", mFrom );
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest( ProtocolCmdType.useradvice, params );
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new UserAdviceReqHandler();
	}


}
