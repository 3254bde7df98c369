/*
 * Holds the outcome of a user-info update: the base status fields plus the user info and account
 * info that ModifyUserInfoResultParser fills in when those elements appear.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

public class ModifyUserInfoResult extends BaseResult
{
	private UserInfo mUserInfo;
	private AccountInfo mAccountInfo;
	public void setUserInfo(UserInfo userInfo)
	{
		mUserInfo = userInfo;
	}
	
	public UserInfo getUserInfo()
	{
		return mUserInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo)
	{
		mAccountInfo = accountInfo;
	}
	
	public AccountInfo getAccountInfo()
	{
		return mAccountInfo;
	}
}
