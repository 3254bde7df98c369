/*
 * Holds one record example, made of id, title, audio URL and content strings, as a Serializable
 * object. parserRecord starts at the parser's current event and copies the text of id, title,
 * audiourl and content tags, matching names without regard to case. It stops on the closing record
 * tag and leaves the parser there for the caller. Other tags are ignored, and fields whose tags
 * are missing stay null.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Record implements Serializable {

	private static final long serialVersionUID = 9116327634567229055L;
	public String mId;
	
	public String mTitle;

	public String mAudioUrl;
	
	public String mContent;

	public Record() {
	}

	public static Record parserRecord(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		Record info = new Record();

		int eventType = parser.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			// Events without a name carry no tag, so they are skipped.
			if( tagName == null ) {
				eventType = parser.next(); 
			 	continue;
			}	

			if (eventType == XmlPullParser.START_TAG) {
				if ("id".equalsIgnoreCase(tagName)) {
					info.mId = (XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("title".equalsIgnoreCase(tagName)) {
					info.mTitle = (XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ( "audiourl".equalsIgnoreCase(tagName)) {
					info.mAudioUrl = (XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ( "content".equalsIgnoreCase(tagName)) {
					info.mContent = (XmlResourceParserHelper.getTextValue(parser, tagName));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Stopping here, rather than reading on, lets QueryRecordExamplesParser continue
				// with the next record from the same parser.
				if("record".equalsIgnoreCase(tagName)) {
					break;
				}
			}
			eventType = parser.next(); 
		}

		return info;
	}
	
}
