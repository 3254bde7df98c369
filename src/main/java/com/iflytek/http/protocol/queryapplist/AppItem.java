/*
 * Reads one application entry from an XML pull stream. Id, name, description, icon and link are
 * filled from child tags matched without regard to case, and any other tag is ignored.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String mAppId;
	public String mAppName;
	public String mAppDesc;
	public String mAppIcon;
	public String mLinkUrl;
	
	/**
	 * Walks forward from the parser's current event to the end tag named rootName and returns the
	 * item filled so far. If the document ends first, the partly filled item is returned. rootName
	 * must be non-null, because each end tag is compared against it.
	 */
	public static final AppItem parse(XmlPullParser parser, String rootName) throws XmlPullParserException, IOException
	{
		AppItem item = new AppItem();
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tagName = parser.getName();
			// Events that have no name, such as text, are skipped before the switch.
			if (tagName == null)
			{
				eventType = parser.next();
				continue;
			}
			
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if ("appid".equalsIgnoreCase(tagName))
				{
					item.mAppId = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				else if ("appname".equalsIgnoreCase(tagName))
				{
					item.mAppName = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				else if ("appdesc".equalsIgnoreCase(tagName))
				{
					item.mAppDesc = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				else if ("appicon".equalsIgnoreCase(tagName))
				{
					item.mAppIcon = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				else if ("linkurl".equalsIgnoreCase(tagName))
				{
				    item.mLinkUrl = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				break;
				
			case XmlPullParser.END_TAG:
				if (rootName.equalsIgnoreCase(tagName))
				{
					return item;
				}
				break;
			}
			eventType = parser.next();
		}
		return item;
	}
}
