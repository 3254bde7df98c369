/*
 * Holds a user's profile fields read from XML: caller, nickname, level, icon URL, and YouTu number
 * and type, plus a bitmap icon kept in memory only. parse fills one from a pull parser. The
 * display helpers choose between the nickname and a masked caller.
 */
package com.iflytek.http.protocol.loadconfig;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseUserInfo implements Serializable{
	public String mCaller;
	public String mNickName;
	public String mLevel;
	public String mLevelDesc;
	public String mIconUrl;
	public String mYouTuNo;
	public String mYouTuType;
	/**
	 * Transient, so it is not serialized and comes back null after deserialization; it is set only
	 * through setUserIcon.
	 */
	private transient Bitmap mUserIcon = null;
	
	public BaseUserInfo()
	{
		
	}
	
	/**
	 * Copies only the caller, nickname, level, level text and icon URL; the YouTu fields and the
	 * icon keep their defaults.
	 */
	public BaseUserInfo(BaseUserInfo src)
	{
		mCaller = src.mCaller;
		mNickName = src.mNickName;
		mLevel = src.mLevel;
		mLevelDesc = src.mLevelDesc;
		mIconUrl = src.mIconUrl;
	}

	/**
	 * True only when this object has both a YouTu number and a caller, the numbers match ignoring
	 * case, and the callers match exactly. A null argument gives false.
	 */
	public boolean isTheSameForYouTu(BaseUserInfo src)
	{
		if(src == null)
			return false;
		if(mYouTuNo == null || mCaller == null)
			return false;
		if(mYouTuNo.equalsIgnoreCase(src.mYouTuNo) && mCaller.equals(src.mCaller))
			return true;
		return false;
	}
	
	public void setUserIcon(Bitmap bitmap) {
		mUserIcon = bitmap;
	}

	public Bitmap getUserIcon() {
		return mUserIcon;
	}

	public void setCaller(String caller) {
		mCaller = caller;
	}

	public String getCaller() {
		return mCaller;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getNickName() {
		return mNickName;
	}
	
	public boolean hasNickName() {
		return mNickName != null && mNickName.trim().length() > 0;
	}

	public void setLevel(String level) {
		mLevel = level;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevelDesc(String levelDesc) {
		mLevelDesc = levelDesc;
	}

	public String getLevelDesc() {
		return mLevelDesc;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * Returns the nickname when it has non-blank text, otherwise the masked caller, which may be
	 * null.
	 */
	public String getDisPlayAuthor() {
		if (mNickName != null && !"".equals(mNickName.trim())) {
			return mNickName;
		} else {
			return getDisPlayCaller();
		}
	}

	/**
	 * Masks characters four to seven of a caller that is eleven characters long after trimming,
	 * e.g. 12345678901 gives 123****8901. Any other length, or a null caller, gives null.
	 */
	public String getDisPlayCaller() {
		String specCaller = null;

		if (mCaller != null && mCaller.trim().length() == 11) {
			specCaller = mCaller.trim();
			specCaller = specCaller.substring(0, 3) + "****" + specCaller.substring(7);
		}
		return specCaller;
	}
	
	/**
	 * Matches child elements ignoring case and reads until the end tag named by nodename, or
	 * baseuserinfo when nodename is null. If the document ends first, it returns whatever was
	 * filled.
	 */
	public static final BaseUserInfo parse(XmlPullParser parser, String nodename) throws XmlPullParserException,IOException 
	{
		BaseUserInfo bui = new BaseUserInfo();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String nodeName = parser.getName();
			if(nodeName != null)
			{
				switch(eventType)
				{
				case XmlPullParser.START_TAG:
					if("caller".equalsIgnoreCase(nodeName))
						bui.setCaller(XmlResourceParserHelper.getTextValue(parser, nodeName));
					else if("nickname".equalsIgnoreCase(nodeName))
						bui.setNickName(XmlResourceParserHelper.getTextValue(parser, nodeName));
					else if("level".equalsIgnoreCase(nodeName))
						bui.setLevel(XmlResourceParserHelper.getTextValue(parser, nodeName));
					else if("leveldesc".equalsIgnoreCase(nodeName))
						bui.setLevelDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
					else if("picurl".equalsIgnoreCase(nodeName))
						bui.setIconUrl(XmlResourceParserHelper.getTextValue(parser, nodeName));
					else if("youtuno".equalsIgnoreCase(nodeName))
						bui.mYouTuNo = XmlResourceParserHelper.getTextValue(parser, nodeName);
					else if("yoututype".equalsIgnoreCase(nodeName))
						bui.mYouTuType = XmlResourceParserHelper.getTextValue(parser, nodeName);
					break;
				case XmlPullParser.END_TAG:
					if(nodename == null && "baseuserinfo".equalsIgnoreCase(nodeName))
						return bui;
					else if(nodename != null && nodename.equalsIgnoreCase(nodeName))
						return bui;
					break;
				}
			}
			eventType = parser.next();
		}
		return bui;
	}
}
