/*
 * Holds a label's id, title and count, with the count kept as a string. parse reads a label from
 * XML, formatText shows the title with its count, and increse adjusts the count.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 标签信息
 * 
 */
public class RingLabel implements Serializable{
	private static final long serialVersionUID = -2917042122403460476L;
	public String mId;		/* 标签ID */
	public String mTitle;	/* 标签名称 */
	public String mCount;	/* 标签统计 */
	
	public RingLabel() {}
	
	/**
	 * Copies the three strings. Because increse replaces mCount instead of changing it in place,
	 * changing one copy never affects the other.
	 */
	public RingLabel(RingLabel label) {
		mId = label.mId;
		mTitle = label.mTitle;
		mCount = label.mCount;
	}
	
	public RingLabel(String id, String title, String count) {
		this.mId = id;
		this.mTitle = title;
		this.mCount = count;
	}
	
	public CharSequence formatText() {
		// For example, title "Pop" with count "12" gives "Pop(", then whatever
		// FriendsDymInfo.getDisPlayCount makes of "12", then ")".
		return mTitle + "(" + FriendsDymInfo.getDisPlayCount(mCount) + ")";
	}
	
	/**
	 * 相应增加一定统计值
	 * @param num 增加的数量
	 */
	public void increse(int num) {
		// A null or non-numeric count is treated as 0, so "abc" with num 2 becomes "2", while "5"
		// with num 2 becomes "7". A negative num lowers the value.
		int oldNum = 0;
		try {
			oldNum = Integer.parseInt(mCount);
		} catch (Exception e) {}
		
		mCount = String.valueOf(oldNum + num);
	}
	
	public static final RingLabel parse(final XmlPullParser parser, final String startTag) throws 
		XmlPullParserException, IOException {
		RingLabel info = new RingLabel();
		int eventType = parser.getEventType();
		// Matches id, title and count in any case, and stops at the end tag named startTag or at
		// END_DOCUMENT.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if(name != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("id".equalsIgnoreCase(name)) {
						info.mId = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("title".equalsIgnoreCase(name)) {
						info.mTitle = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("count".equalsIgnoreCase(name)) {
						info.mCount = XmlResourceParserHelper.getTextValue(parser, name);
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
