/*
 * Reads one keyword entry, an id and its text, from an XML pull-parser into a serializable value
 * object.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeyWord implements Serializable {

	private static final long serialVersionUID = 1L;
	public String mKeyId;
	public String mKeyWord;

	/**
	 * Walks events from the parser's current position until an end tag whose name equals mark,
	 * ignoring case, and returns there; without such a tag it runs to the end of the document.
	 * Fields whose tags never appear stay null, and mark must be non-null because it is compared
	 * against every named end tag.
	 */
	public static final KeyWord parse(XmlPullParser parser, String mark)
			throws XmlPullParserException, IOException {
		KeyWord item = new KeyWord();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (tag != null) {
				if (type == XmlPullParser.START_TAG) {
					if ("keyid".equalsIgnoreCase(tag)) {
						item.mKeyId = XmlResourceParserHelper.getTextValue(
								parser, tag);
					} else if ("key".equalsIgnoreCase(tag)) {
						item.mKeyWord = XmlResourceParserHelper.getTextValue(
								parser, tag);
					}
				} else if (type == XmlPullParser.END_TAG) {
					if (mark.equalsIgnoreCase(tag)) {
						return item;
					}
				}
			}
			type = parser.next();
		}
		return item;
	}

}
