/*
 * Holds a user's account and ringtone status codes plus their default ringtone, and maps them to
 * and from XML. Caller, nickname, level, level description and picture URL live in fields
 * inherited from BaseUserInfo. Ring and DIY-ring statuses are kept as raw code strings and
 * interpreted by the is... queries. parseUserInfo fills a new instance by tag name until
 * </userinfo>, and writeXML emits the same tags, nesting the default-ring fields in a defaultring
 * element.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserInfo  extends BaseUserInfo {
	/**
	 * 用户彩铃状态
	 * 0 -- 非彩铃用户
	 * 1 -- 用户开通了彩铃
	 * */
	private String mRingStatus;
	
	/**
	 * 用户Diy彩铃状态
	 * 0 -- 免费用户
	 * 1 -- 付费用户
	 * 2 -- 非Diy彩铃用户
	 * */
	private String mDiyRingStatus;
	
	/**
	 * 用户默认彩铃信息
	 * */
	private QueryDefRingResult.DefaultRingInfo mDefRingInfo = new QueryDefRingResult.DefaultRingInfo(); 


	public UserInfo() {
	}
	
	@Override
	public void setCaller(String caller) {
		mCaller = caller;
	}
	
	@Override
	public String getCaller() {
		return mCaller;
	}

	/**
	 * Maps true to "1" and false to "0", so isRingtoneUser afterwards returns the same boolean.
	 */
	public void setRingStatus(boolean b) {
		this.setRingStatus(b ? "1" : "0");
	}
	
	public void setRingStatus(String RingStatus) {
		mRingStatus = RingStatus;
	}
	
	public String getRingStatus() {
		return mRingStatus;
	}
	
	public boolean isRingtoneUser() {
		return "1".equals(mRingStatus);
	}

	/**
	 * Maps true to "1" (paying) and false to "2" (not a DIY user); this overload never produces
	 * "0", the free status.
	 */
	public void setDiyRingStatus(boolean b) {
		setDiyRingStatus(b ? "1" : "2");
	}
	
	public void setDiyRingStatus(String diyRingStatus) {
		mDiyRingStatus = diyRingStatus;
	}
	
	public String getDiyRingStatus() {
		return mDiyRingStatus;
	}
	
	/**
	 * True for both free ("0") and paying ("1") DIY users; "2", null or any other code gives
	 * false.
	 */
	public boolean isDiyRingtoneUser() {
		return "1".equals(mDiyRingStatus) || "0".equalsIgnoreCase(mDiyRingStatus);
	}

	public boolean isPayDiyRingtoneUser() {
		return "1".equals(mDiyRingStatus);
	}
	
	public boolean isFreeDiyRingtoneUser() {
		return "0".equalsIgnoreCase(mDiyRingStatus);
	}
	
	public QueryDefRingResult.DefaultRingInfo getDefRingInfo() {
		return mDefRingInfo;
	}

	/**
	 * Replaces the whole default-ring object; the setDefRing... setters below write into whichever
	 * object is current, so it must not be null when they run.
	 */
	public void setDefRingInfo(QueryDefRingResult.DefaultRingInfo ringInfo) {
		this.mDefRingInfo = ringInfo;
	}
	
	/**
	 * Writes into the existing mDefRingInfo, which is created with the instance, so parsing can
	 * fill its fields one tag at a time.
	 */
	public void setDefRingID(String mId) {
		this.mDefRingInfo.mId = mId;
	}
	
	public void setDefRingName(String mRingName) {
		this.mDefRingInfo.mRingName = mRingName;
	}
	
	public void setDefRingCategoryName(String CategoryName) {
		this.mDefRingInfo.mCategoryName = CategoryName;
	}
	
	public void setDefRingCreateTime(String createdtime) {
		this.mDefRingInfo.mCreateTime = createdtime;
	}
	
	/**
	 * Writes only the child nodes, leaving the enclosing userinfo element to the caller. The
	 * defaultring element is always emitted, empty when mDefRingInfo is null.
	 */
	public void writeXML(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		ConfigInfoParser.writeNode(serializer, this.mCaller, "caller");
		ConfigInfoParser.writeNode(serializer, this.mNickName, "nickname");
		ConfigInfoParser.writeNode(serializer, this.mLevel, "level");
		ConfigInfoParser.writeNode(serializer, this.mLevelDesc, "leveldesc");
		ConfigInfoParser.writeNode(serializer, this.mIconUrl, "picurl");
		ConfigInfoParser.writeNode(serializer, this.mRingStatus, "ringstatus");
		ConfigInfoParser.writeNode(serializer, this.mDiyRingStatus, "diyringstatus");
		
		// 默认彩铃配置信息
		serializer.startTag("", "defaultring");
		if (this.mDefRingInfo != null) {
			ConfigInfoParser.writeNode(serializer, this.mDefRingInfo.mId, "id");
			ConfigInfoParser.writeNode(serializer, this.mDefRingInfo.mRingName, "ringname");
			ConfigInfoParser.writeNode(serializer, this.mDefRingInfo.mCategoryName, "categoryname");
			ConfigInfoParser.writeNode(serializer, this.mDefRingInfo.mCreateTime, "createdtime");
		}
		serializer.endTag("", "defaultring");
	}

	
	/**
	 * Tags are matched case-insensitively anywhere before </userinfo>, without tracking nesting,
	 * so an id or ringname tag outside defaultring would still fill the default ring. If
	 * </userinfo> never appears, the loop runs to the end of the document and returns what was
	 * read.
	 */
	public static UserInfo parseUserInfo(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
		UserInfo userInfo = new UserInfo();
		int eventType = xmlParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = xmlParser.getName();
			if (tagName != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("caller".equalsIgnoreCase(tagName)) {
						userInfo.setCaller(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("nickname".equalsIgnoreCase(tagName)) {
						userInfo.setNickName(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("level".equalsIgnoreCase(tagName)) {
						userInfo.setLevel(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("leveldesc".equalsIgnoreCase(tagName)) {
						userInfo.setLevelDesc(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("picurl".equalsIgnoreCase(tagName)) {
						userInfo.setIconUrl(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("ringstatus".equalsIgnoreCase(tagName)) {
						userInfo.setRingStatus(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("diyringstatus".equalsIgnoreCase(tagName)) {
						userInfo.setDiyRingStatus(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("id".equalsIgnoreCase(tagName)) {
						userInfo.setDefRingID(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("ringname".equalsIgnoreCase(tagName)) {
						userInfo.setDefRingName(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("categoryname".equalsIgnoreCase(tagName)) {
						userInfo.setDefRingCategoryName(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					} else if ("createdtime".equalsIgnoreCase(tagName)) {
						userInfo.setDefRingCreateTime(XmlResourceParserHelper.getTextValue(xmlParser, tagName));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Returning here without advancing leaves the parser on </userinfo>, which is
					// where RingBussnessInfo.parse picks up when UserBussnessInfo.parse calls them
					// in turn.
					if ("userinfo".equalsIgnoreCase(tagName)) {
						return userInfo;
					}
				}
			}
			eventType = xmlParser.next();
		}
		return userInfo;
	}
}
