/*
 * Parses an XML app-list response into a QueryAppListResult by walking pull-parser events until
 * the closing "result" tag or the end of the document. Status and paging tags set the matching
 * fields. Each "app" element is handed to AppItem.parse and added to the result, so the apps keep
 * their document order.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryAppListParser extends BaseResultParser
{
	@Override
	protected BaseResult parse(XmlPullParser parser)
	        throws XmlPullParserException, IOException
	{
		QueryAppListResult result = new QueryAppListResult();
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tagName = parser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
			    // "status" and "returndesc" match case-sensitively, while every later tag in this
			    // chain matches without regard to case.
			    if ("status".equals(tagName))
                {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("returndesc".equals(tagName))
                {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("returncode".equalsIgnoreCase(tagName))
                {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("pgid".equalsIgnoreCase(tagName))
                {
                    result.setPageId(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("pgcount".equalsIgnoreCase(tagName))
                {
                    int c = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
                    result.setPageCount(c);
                }
                else if ("total".equalsIgnoreCase(tagName))
                {
                    int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
                    result.setTotal(total);
                }
                else if ("pgsize".equalsIgnoreCase(tagName))
                {
                    int pagesize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
                    result.setPageSize(pagesize);
                }
                else if ("page".equalsIgnoreCase(tagName))
                {
                    int index = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
                    result.setPageIndex(index);
                }
                else if ("hasmore".equalsIgnoreCase(tagName))
                {
                    result.setHasMore(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("app".equalsIgnoreCase(tagName))
				{
					result.addAppItem(AppItem.parse(parser, tagName));
				}
			    break;
			}
			
			// The check runs after the switch, so tagName still names the event just handled.
			// Stopping at the "result" end tag leaves any later content unread.
			if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tagName))
			{
				break;
			}
			eventType = parser.next();
		}
		return result;
	}

}
