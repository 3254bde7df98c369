/*
 * Turns a paged list response in XML into a QueryDymListResult. Status fields and paging numbers
 * are set on the result. Each dym element is handed to FriendsDymInfo.parse with its own tag name,
 * and the returned item is appended in document order. The loop ends at the closing result tag or
 * at END_DOCUMENT, whichever comes first.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分页查询响应解析器
 * 
 */
public class QueryDymListParser extends BaseResultParser{

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QueryDymListResult result = new QueryDymListResult();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				// status, returncode and returndesc are matched case-sensitively; every other tag
				// here is matched in any case. equals is called on the literal, so a null name is
				// harmless.
				if ("status".equals(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if ("returncode".equals(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
				} 
				else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if("pgid".equalsIgnoreCase(name)){
					result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
				} 
				else if("total".equalsIgnoreCase(name)){
					// total, pgcount, pgsize and page go through Integer.parseInt, so an empty or
					// non-numeric value throws NumberFormatException out of parse and no result is
					// returned.
					int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setTotal(total);
				} 
				else if("pgcount".equalsIgnoreCase(name)){
					int pgcount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setPageCount(pgcount);
				} 
				else if("pgsize".equalsIgnoreCase(name)){
					int pgsize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setPageSize(pgsize);
				} 
				else if("page".equalsIgnoreCase(name)){
					int pg = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setPageIndex(pg);
				} 
				else if("hasmore".equalsIgnoreCase(name)){
					result.setHasMore(XmlResourceParserHelper.getTextValue(parser, name));
				} 
				else if("dym".equalsIgnoreCase(name))
					result.addItem(FriendsDymInfo.parse(parser, name));
			} 
			// This check is separate from the start-tag branch. A closing result tag, in any case,
			// stops the walk so that nothing after it is consumed.
			if (eventType == XmlPullParser.END_TAG) {
				if("result".equalsIgnoreCase(name)) break;
			}
			// Any other event, including unknown tags and text, just advances the parser.
			eventType = parser.next();
		}
		
		return result;
	}
}
