/*
 * Serializable holder for the user id and channel id issued by Baidu cloud push; both fields are
 * public and stay null when the empty constructor is used.
 */
package com.iflytek.push;

import java.io.Serializable;

/**
 * 百度推送的用户信息
 */
public class BaiduUserInfo implements Serializable{
    
	private static final long serialVersionUID = 1L;
	public String mBaiduUserID;//百度云推送生成的用户id
	public String mBaiduChannelID; //百度云推送生成的渠道id
	public BaiduUserInfo(){
		
	}
	public BaiduUserInfo(String baiduUserID,String baiduChannelID){
		mBaiduUserID=baiduUserID;
		mBaiduChannelID=baiduChannelID;
	}

}
