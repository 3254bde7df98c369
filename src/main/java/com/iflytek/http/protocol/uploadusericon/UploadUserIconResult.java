/*
 * Holds the outcome of a user icon upload: the BaseResult status fields plus the user and account
 * records that UploadUserIconParser fills in. Each record stays null when its element is absent.
 */
package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

public class UploadUserIconResult extends BaseResult
{
	private UserInfo mUserInfo;
	private AccountInfo mAccountInfo;

	public void setUserInfo( UserInfo info )
	{
		mUserInfo = info;
	}
	
	public UserInfo getUserInfo()
	{
		return mUserInfo;
	}
	
	public void setAccountInfo( AccountInfo accountInfo )
	{
		mAccountInfo = accountInfo;
	}
	
	public AccountInfo getAccountInfo()
	{
		return mAccountInfo;
	}
}
