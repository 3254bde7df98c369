/*
 * Reads a default ring query reply from an XML pull parser into a QueryDefRingResult. It walks the
 * events from the parser's current position, copies the text of each known start tag into the
 * result, and stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: QueryDefRingResultParser
 * @Description:(查询默认彩铃结果解析)
 */
public class QueryDefRingResultParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {

		QueryDefRingResult result = new QueryDefRingResult();

		int eventType = parser.getEventType();
		String tagName = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagName = parser.getName();
			switch (eventType) {
			// Start tags are matched case-sensitively; a known tag anywhere before the closing
			// result tag is taken, and a later tag with the same name replaces the earlier value,
			// e.g. a second id wins.
			case XmlPullParser.START_TAG:
				if ("status".equals(tagName)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
				} else if ("returncode".equals(tagName)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
				} else if ("returndesc".equals(tagName)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
				} else if ("id".equals(tagName)) {
					result.setRingId(XmlResourceParserHelper.getTextValue(parser, "id"));
				} else if ("ringname".equals(tagName)) {
					result.setRingName(XmlResourceParserHelper.getTextValue(parser, "ringname"));
				} else if ("categoryname".equals(tagName)) {
					result.setCategoryName(XmlResourceParserHelper.getTextValue(parser, "categoryname"));
				} else if ("createdtime".equals(tagName)) {
					result.setCreateTime(XmlResourceParserHelper.getTextValue(parser, "createdtime"));
				}
				break;
			case XmlPullParser.END_TAG:
				// The closing result tag is matched ignoring case, so RESULT also ends parsing and
				// returns what has been read.
				if ("result".equalsIgnoreCase(tagName)) {
					return result;
				}
				break;
			case XmlPullParser.TEXT:
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;
	}

}
