/*
 * Reads the text-to-ring XML reply into a SetRingringResult. It walks pull events from the
 * parser's current position and copies status, returncode, returndesc and audiourl from matching
 * start tags. It stops at a closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 文字生成彩铃返回结果的解析类
 */

public class SetRingringByTextParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		BaseResult result = new SetRingringResult() ;
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			// getName gives null for text events, so the string comparisons below are written with
			// the literal first.
			String tagName = parser.getName() ;
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("status".equals(tagName)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status")) ;
				}else if("returncode".equals(tagName)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode")) ;
				}else if("returndesc".equals(tagName)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc")) ;
				}else if("audiourl".equals(tagName)) {
					((SetRingringResult)result).setAudioUrl(XmlResourceParserHelper.getTextValue(parser, "audiourl")) ;
				}
				break;
			}
			// The closing tag is matched without regard to case, while the start tags above must
			// match exactly.
			if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tagName)) {
				break ;
			}
			eventType = parser.next() ;
		}
		// Any tag missing from the reply leaves its field unset.
		return result ;
	}

}
