/*
 * Holds one bound account's id, account, nickname, picture URL, account type and user type. The
 * constructor fills these fields from a fastjson JSONObject, and parse fills them from XML. The
 * boolean helpers compare mAccType against the ACCTYPE_ constants and mUserType against "1", so
 * each returns false while its field is null. QueryDymListResult.printXml writes these fields back
 * out as bindinfo nodes but leaves out usertype.
 */
package com.iflytek.http.protocol.querydymlist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 绑定用户信息
 * 
 */
public class BindInfo implements Serializable {
	
	/**
	 * Each key is copied only when it is present, so a missing key leaves its field null; with no
	 * "usertype" key, for example, isDuJiaAccount returns false.
	 */
	public BindInfo(JSONObject obj) {
		String key  = "id";
		if (obj.containsKey(key)) {
			mId = obj.getString(key);
		}
		
		key = "account";
		if (obj.containsKey(key)) {
			mAccount = obj.getString(key);
		}
		
		key = "nickname";
		if (obj.containsKey(key)) {
			mNickName = obj.getString(key);
		}
		
		key = "picurl";
		if (obj.containsKey(key)) {
			mHeadPicUrl = obj.getString(key);
		}
		
		key = "acctype";
		if (obj.containsKey(key)) {
			mAccType = obj.getString(key);
		}
		
		key = "usertype";
		if (obj.containsKey(key)) {
			mUserType = obj.getString(key);
		}
	}
	
	/**
	 * 判断是否是嘟嘟的账号
	 */
	public boolean isDuJiaAccount() {
		// The literal comes first, so a null mUserType yields false instead of throwing.
		return "1".equals(mUserType);
	}
	
	/**
	 * Used by parse, which sets the fields one by one as their tags arrive.
	 */
	public BindInfo() {
		
	}
	
	private static final long serialVersionUID = -3095287162387505014L;
	
	public String mId; 			/* 绑定用户的id */
	public String mAccount;		/* 绑定用户的账户 */
	public String mNickName;	/* 绑定用户的昵称 */
	public String mHeadPicUrl;	/* 绑定用户的头像地址 */
	public String mAccType;	/* 绑定用户的分享类型 */
	public String mUserType; //用户类型 1：都嘟宝用户
	
	public static final String ACCTYPE_PHONE = "1";  /* 手机登录 */
	public static final String ACCTYPE_TENCENTWEIBO = "2";  /* 腾讯微博 */
	public static final String ACCTYPE_SINAWEIBO = "3";  /* 新浪微博 */
	public static final String ACCTYPE_QQ = "4";  /* QQ登陆 */
	/**
	 * 格式化展示昵称，直接返回昵称
	 */
	public String formatNickName(){
		return mNickName;
	}
	
	/**
	 * With the constant on the left of equals, an unset mAccType makes all four checks return
	 * false rather than throw.
	 */
	public boolean isTencent() {return ACCTYPE_TENCENTWEIBO.equals(mAccType);}
	public boolean isSina() {return ACCTYPE_SINAWEIBO.equals(mAccType);}
	public boolean isPhoneNumber() {return ACCTYPE_PHONE.equals(mAccType);}
	public boolean isQQ() {return ACCTYPE_QQ.equals(mAccType);}

	/**
	 * Walks forward from the parser's current event and matches field tags case-insensitively. It
	 * returns as soon as it meets the end tag named startTag, or at END_DOCUMENT with whatever was
	 * read so far. Unknown tags are passed over, and a repeated tag overwrites the earlier value.
	 */
	public static BindInfo parse(final XmlPullParser parser, final String startTag) throws XmlPullParserException,IOException {
		BindInfo info = new BindInfo();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// getName is null for text and other non-tag events, so those events are skipped.
			if(name != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("id".equalsIgnoreCase(name)) {
						info.mId = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("account".equalsIgnoreCase(name)) {
						info.mAccount = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("nickname".equalsIgnoreCase(name)) {
						info.mNickName = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("picurl".equalsIgnoreCase(name)) {
						info.mHeadPicUrl = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("acctype".equalsIgnoreCase(name)) {
						info.mAccType = XmlResourceParserHelper.getTextValue(parser, name);
					}else if("usertype".equalsIgnoreCase(name))
					{
						info.mUserType = XmlResourceParserHelper.getTextValue(parser,  name);
					}
				} 
				else if (eventType == XmlPullParser.END_TAG) {
					if(startTag.equalsIgnoreCase(name))
						return info;
				}
			}
			eventType = parser.next();
		}
		return info;
	}
}
