package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryTextContentListResultParser extends BaseResultParser{
	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QueryTextContentListResult result = new QueryTextContentListResult();
		QueryTextContentListResult.TextContentItem item = null;
		int eventType = parser.getEventType();
		String name = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
                if ("status".equals(name)) {
                  result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                } else if ("returncode".equals(name)) {
                  result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                } else if ("returndesc".equals(name)) {
                  result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                } else if ("cacheid".equalsIgnoreCase(name)) {
                	result.setCacheId(XmlResourceParserHelper.getTextValue(parser, "cacheid"));
                } else if ("total".equalsIgnoreCase(name)) {
                	int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "total"));
                	result.setTotal(total);
                } else if ("start".equalsIgnoreCase(name)) {
                	int start = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "start"));
                	result.setStart(start);
                } else if ("count".equalsIgnoreCase(name)) {
                	int count = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "count"));
                	result.setCount(count);
                } else if ("textcontent".equalsIgnoreCase(name)) {
                	item = new QueryTextContentListResult.TextContentItem();
                	result.addItem(item);
                } else if ("id".equalsIgnoreCase(name)) {
                	item.mId = XmlResourceParserHelper.getTextValue(parser, "id");
                } else if ("content".equalsIgnoreCase(name)) {
                	item.mContent = XmlResourceParserHelper.getTextValue(parser, "content");
                } 		
			}

			if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}
