/*
 * Builds a QueryCategoryResult by scanning start tags. The header fields status, returncode,
 * returndesc, cacheid, total, start and count are copied into the result. Each category tag
 * appends a new CategoryItem, and later id, title, picurl, type and desc tags fill the most
 * recently appended item. Parsing stops at the result end tag or at end of document.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryResultParser extends BaseResultParser{

	@Override
	public BaseResult parse(XmlPullParser xml) throws XmlPullParserException, IOException {
		QueryCategoryResult result = new QueryCategoryResult();
		int type = xml.getEventType();
		// Tracks the category being filled; the response must open a category before any id,
		// title, picurl, type or desc tag, or the write through a null item throws
		// NullPointerException.
		QueryCategoryResult.CategoryItem item = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			String name = xml.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				// status, returncode and returndesc are matched case-sensitively, the other tags
				// ignoring case.
				if ("status".equals(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(xml, "status"));
				} else if ("returncode".equals(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(xml, "returncode"));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(xml, "returndesc"));
				}else if("cacheid".equalsIgnoreCase(name)){
					result.setCacheId(XmlResourceParserHelper.getTextValue(xml, "cacheid"));
				}else if ("total".equalsIgnoreCase(name)) {
					// Integer.parseInt throws NumberFormatException on non-numeric text; that is
					// neither an XmlPullParserException nor an IOException, so the handler's catch
					// blocks do not catch it.
					int tatalValue = Integer.parseInt(XmlResourceParserHelper.getTextValue(xml, "total"));
					result.setTotal(tatalValue);
				}else if ("start".equalsIgnoreCase(name)) {
					int pageValue = Integer.parseInt(XmlResourceParserHelper.getTextValue(xml, "start"));
					result.setStart(pageValue);
				} else if ("count".equalsIgnoreCase(name)) {
					int countValue = Integer.parseInt(XmlResourceParserHelper.getTextValue(xml, "count"));
					result.setCount(countValue);
				}else if ("category".equalsIgnoreCase(name)) {
					item = new QueryCategoryResult.CategoryItem();
					result.addItem(item);
				}else if("id".equalsIgnoreCase(name)){
					item.mId = XmlResourceParserHelper.getTextValue(xml, name);
				}else if ("title".equalsIgnoreCase(name)) {
					item.mTitle = XmlResourceParserHelper.getTextValue(xml, name);
				}else if ("picurl".equalsIgnoreCase(name)) {
					item.mPicUrl = XmlResourceParserHelper.getTextValue(xml, name);
				}else if ("type".equalsIgnoreCase(name)) {
					item.mType = XmlResourceParserHelper.getTextValue(xml, name);
				}else if ("desc".equalsIgnoreCase(name)) {
					item.mDesc = XmlResourceParserHelper.getTextValue(xml, name);
				}
				break;
			// End tags other than result fall through to next() and are otherwise ignored.
			case XmlPullParser.END_TAG: {
				if ("result".equalsIgnoreCase(name)) {
					return result;
				}
			}
			}
			type = xml.next();
		}
	    return result;
	}

}
