/*
 * Reads one message element from an XML pull parser into a serializable SystemMessage, whose
 * author picture comes from its nested BindInfo.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SystemMessage implements Serializable {

	public String mId;
	public String mContent;
	public String mTime;
	public String mType;

	public BindInfo mBindInfo;

	/**
	 * Returns null when the message had no bindinfo element.
	 */
	public String getAuthorUrl() {
		return mBindInfo != null ? mBindInfo.mHeadPicUrl : null;
	}

	/**
	 * Starts on the current event and reads the id, content, time, type and bindinfo children by
	 * case-insensitive name. It stops at the end tag named closeTag and leaves the parser on that
	 * end tag; children that never appear stay null.
	 */
	public static final SystemMessage parse(XmlPullParser parser,
			String closeTag) throws XmlPullParserException, IOException {
		SystemMessage item = new SystemMessage();

		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			// Text events have no name and are skipped here.
			if (tag != null) {
				if (event == XmlPullParser.START_TAG) {
					if ("id".equalsIgnoreCase(tag)) {
						item.mId = XmlResourceParserHelper.getTextValue(parser,
								tag);
					} else if ("content".equalsIgnoreCase(tag)) {
						item.mContent = XmlResourceParserHelper.getTextValue(
								parser, tag);
					} else if ("time".equalsIgnoreCase(tag)) {
						item.mTime = XmlResourceParserHelper.getTextValue(
								parser, tag);
					} else if ("bindinfo".equalsIgnoreCase(tag)) {
						item.mBindInfo = BindInfo.parse(parser, tag);
					} else if ("type".equalsIgnoreCase(tag)) {
						item.mType = XmlResourceParserHelper.getTextValue(
								parser, tag);
					}
				} else if (event == XmlPullParser.END_TAG) {
					if (closeTag.equalsIgnoreCase(tag)) {
						break;
					}
				}
			}

			event = parser.next();
		}

		return item;
	}
}
