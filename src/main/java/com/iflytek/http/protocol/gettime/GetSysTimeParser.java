/*
 * Reads a system-time reply from an XML pull parser into a GetSysTimeResult. It copies the status,
 * return code, description and time element texts as it walks the events, and stops at the closing
 * result element.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSysTimeParser extends BaseResultParser
{

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException,
		IOException {
		GetSysTimeResult result = new GetSysTimeResult();
		int eventType = parser.getEventType();
		// Starts from whatever event the parser is already on. If no closing result tag appears,
		// the loop runs to the end of the document and returns whatever it has filled.
		while (eventType!=XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
					// Child tag names here are matched case-sensitively, unlike the closing result
					// tag; any other element is skipped.
					if ("status".equals(nodeName)) 
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
					else if("returncode".equals(nodeName)) 
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
					else if("returndesc".equals(nodeName)) 
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
					else if("time".equals(nodeName)) 
						result.setSysTime(XmlResourceParserHelper.getTextValue(parser, nodeName));
				break;
			case XmlPullParser.END_TAG:
					if ("result".equalsIgnoreCase(nodeName)) 
						return result;
				break;
			}
			eventType = parser.next();
		}
		return result;
	}


}
