/*
 * Holds the parsed login reply: the account info, free-usage tips and user business info that
 * LoginResultParser fills, next to the status fields from BaseResult. The two user-type checks
 * answer false when no business info was parsed and otherwise delegate to UserBussnessInfo.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

public class LoginResult extends BaseResult
{
	public AccountInfo mAccountInfo;
	public FreeTips mFreeTips;
	public UserBussnessInfo mUserBussnessInfo;

	public void setUserBussnessInfo(UserBussnessInfo info)
	{
		this.mUserBussnessInfo = info;
	}

	public UserBussnessInfo getUserBussnessInfo()
	{
		return mUserBussnessInfo;
	}

	public AccountInfo getAccountInfo()
	{
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo info)
	{
		this.mAccountInfo = info;
	}

	public LoginResult()
	{
	}

	public boolean isRingtoneUser()
	{
		// Short-circuits to false, rather than throwing, when the reply had no userinfo element.
		return mUserBussnessInfo != null && mUserBussnessInfo.isRingtoneUser();
	}
	
	public boolean isDiyRingtoneUser()
	{
		return mUserBussnessInfo != null && mUserBussnessInfo.isDiyRingtoneUser();
	}

	public FreeTips getFreeTips()
	{
		return mFreeTips;
	}

	public void setFreeTips(FreeTips info)
	{
		this.mFreeTips = info;
	}
}
