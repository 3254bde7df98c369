/*
 * Reads the category-list response from an XML pull stream into a QueryTextCategoryListResult.
 * Status, return code and description, cache id, and the numeric total, start and count go onto
 * the result. Each textcategory tag adds a new item, and the id and name tags after it fill that
 * latest item. Parsing stops at the closing result tag or at end of document.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryTextCategoryListResultParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		QueryTextCategoryListResult result = new QueryTextCategoryListResult();
		QueryTextCategoryListResult.TextCategoryItem item = null;
		String name = null;
		int eventType;

		for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
				.next()) {
			// The name is null for text events, so only start and end tags can match below.
			name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// status, returncode and returndesc must match exactly, while the other tags
				// ignore case.
				if ("status".equals(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(
							parser, "status"));
				} else if ("returncode".equals(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							parser, "returncode"));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							parser, "returndesc"));
				} else if ("cacheid".equalsIgnoreCase(name)) {
					result.setCacheId(XmlResourceParserHelper.getTextValue(
							parser, "cacheid"));
				} else if ("total".equalsIgnoreCase(name)) {
					// Integer.parseInt throws NumberFormatException on a non-numeric value, and
					// that exception leaves parse.
					int _total = Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, "total"));
					result.setTotal(_total);
				} else if ("start".equalsIgnoreCase(name)) {
					int _start = Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, "start"));
					result.setStart(_start);
				} else if ("count".equalsIgnoreCase(name)) {
					int _count = Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, "count"));
					result.setCount(_count);
				} else if ("textcategory".equalsIgnoreCase(name)) {
					// The item is added to the result straight away and filled in place by later
					// id and name tags. A missing tag leaves that field null.
					item = new QueryTextCategoryListResult.TextCategoryItem();
					result.addItem(item);
				} else if ("id".equalsIgnoreCase(name)) {
					item.mId = XmlResourceParserHelper
							.getTextValue(parser, "id");
				} else if ("name".equalsIgnoreCase(name)) {
					item.mName = XmlResourceParserHelper.getTextValue(parser,
							"name");
				}

				break;

			case XmlPullParser.END_TAG:
				if ("result".equalsIgnoreCase(name))
					return result;
				break;
			}
		}

		return result;
	}

}
