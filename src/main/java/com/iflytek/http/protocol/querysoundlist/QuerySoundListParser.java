/*
 * Walks the pull-parser events of a sound-list response. It fills a QuerySoundListResult with
 * status, description, return code and paging fields, and appends one SoundEffectItem per "sound"
 * element. Parsing stops at the closing "result" tag or at the end of the document.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySoundListParser extends BaseResultParser {
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QuerySoundListResult result = new QuerySoundListResult();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			// getName is null for text events; calling equals on the literal avoids a
			// NullPointerException.
			String tag = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				// "status" and "returndesc" match case-sensitively, while the other tags ignore
				// case.
				if ("status".equals(tag)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
				} else if ("returndesc".equals(tag)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
				} else if ("returncode".equalsIgnoreCase(tag)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
				} else if ("pgid".equalsIgnoreCase(tag)) {
					result.setPageId(XmlResourceParserHelper.getTextValue(parser, "pgid"));
				} else if ("pgcount".equalsIgnoreCase(tag)) {
					// NumberUtil turns the paging and total texts into ints.
					result.setPageCount(NumberUtil.parseInt(
							XmlResourceParserHelper.getTextValue(parser, "pgcount")));
				} else if ("page".equalsIgnoreCase(tag)) {
					result.setPageIndex(NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, "page")));
				} else if ("total".equalsIgnoreCase(tag)) {
					result.setTotal(NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, "total")));
				} else if ("sound".equalsIgnoreCase(tag)) {
					// The item parser consumes events up to the closing "sound" tag, so this loop
					// resumes after that element.
					result.addItem(SoundEffectItem.parse(parser, tag));
				}
				break;
			case XmlPullParser.END_TAG:
				// Returning here means anything after the closing result element is not read.
				if ("result".equalsIgnoreCase(tag)) {
					return result;
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		return result;
	}
}
