/*
 * Holds a theme id and name and an edit id and name; parse fills them from XML by tag name and
 * stops at the end tag named startTag.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PickItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String mThemeId;
	public String mThemeName;
	public String mEditId;
	public String mEditName;
	
	/**
	 * Tag names match case-insensitively and unknown tags are ignored. If END_DOCUMENT comes
	 * before the closing startTag, the partly filled item is still returned.
	 */
	public static final PickItem parse(final XmlPullParser parser, final String startTag) throws XmlPullParserException,IOException {
		PickItem info = new PickItem();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Text events have no name and fall through to parser.next.
			if(name != null) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("themeid".equalsIgnoreCase(name)) {
						info.mThemeId = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("themename".equalsIgnoreCase(name)) {
						info.mThemeName = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("editid".equalsIgnoreCase(name)) {
						info.mEditId = XmlResourceParserHelper.getTextValue(parser, name);
					} else if ("editname".equalsIgnoreCase(name)) {
						info.mEditName = XmlResourceParserHelper.getTextValue(parser, name);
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
