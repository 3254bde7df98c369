package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

public class QueryUserInfoResult extends BaseResult {

	private static final long serialVersionUID = -1862389312808379672L;
	private AccountInfo mAccountInfo;
	private FreeTips mFreeTips;
	private UserBussnessInfo mUserBussnessInfo;
	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo mAccountInfo) {
		this.mAccountInfo = mAccountInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo info) {
		this.mUserBussnessInfo = info;
	}
	
	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

    public FreeTips getFreeTips() {
        return mFreeTips;
    }

    public void setFreeTips(FreeTips mFreeTips) {
        this.mFreeTips = mFreeTips;
    }
}
