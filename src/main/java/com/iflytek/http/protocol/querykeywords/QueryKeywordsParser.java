/*
 * Turns the XML reply of the hot-keywords query into a QueryKeywordsResult: a single pass over
 * pull-parser events copies status, return code and description, the paging values and each
 * keyword's text into the result, stopping at the closing result tag or at the end of the
 * document.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryKeywordsParser extends BaseResultParser {

	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryKeywordsResult result = new QueryKeywordsResult();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			// Text and other unnamed events have a null name; they are skipped here, so the
			// comparisons below always see a tag name.
			if (tag == null) {
				type = parser.next();
				continue;
			}
			if (type == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(tag)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("returncode".equalsIgnoreCase(tag)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("returndesc".equalsIgnoreCase(tag)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("pgid".equalsIgnoreCase(tag)) {
					result.setPageId(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("pgcount".equalsIgnoreCase(tag)) {
					// Integer.parseInt throws NumberFormatException on null, empty or non-numeric
					// text, and that exception leaves parse; the same holds for pgsize, total and
					// page.
					result.setPageCount(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									parser, tag)));
				} else if ("pgsize".equalsIgnoreCase(tag)) {
					result.setPageSize(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									parser, tag)));
				} else if ("total".equalsIgnoreCase(tag)) {
					result.setTotal(Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, tag)));
				} else if ("page".equalsIgnoreCase(tag)) {
					result.setPageIndex(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									parser, tag)));
				} else if ("hasmore".equalsIgnoreCase(tag)) {
					result.setHasMore(XmlResourceParserHelper.getTextValue(
							parser, tag));
				} else if ("keyword".equalsIgnoreCase(tag)) {
					// Each keyword element is passed to addWord, which drops null or blank text,
					// so the list can be shorter than the number of keyword elements.
					result.addWord(XmlResourceParserHelper.getTextValue(parser,
							tag));
				}
			} else if (type == XmlPullParser.END_TAG) {
				if ("result".equalsIgnoreCase(tag)) {
					break;
				}
			}
			type = parser.next();
		}
		return result;
	}

}
