/*
 * Builds a QueryTaskStatusResult from an XML pull stream. Top-level status, return description,
 * return code and stop flag are copied as text, while each taskitem element goes to
 * TaskItem.parse, which reads it up to its closing tag and returns the filled item. Parsing ends
 * at the closing result tag or at end of document, whichever comes first.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询用户彩铃当前状态结果解析器
 */
public class QueryTaskStatusParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryTaskStatusResult result = new QueryTaskStatusResult();

		String name = null;
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
				.next()) {
			// The name is read before the switch and is null for text events, so only start and
			// end tags can match below.
			name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// "status" and "returndesc" must match exactly, while the other tags ignore case.
				if ("status".equals(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
				} 
				else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("stop".equalsIgnoreCase(name)) {
					result.setStop(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("taskitem".equalsIgnoreCase(name)) {
					result.addTaskItem(QueryTaskStatusResult.TaskItem.parse(parser, name));
				}
				break;

			case XmlPullParser.END_TAG:
				if ("result".equalsIgnoreCase(name)) {
					return result;
				}
				break;
			}
		}

		return result;
	}

}
