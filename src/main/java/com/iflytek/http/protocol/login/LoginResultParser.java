/*
 * Walks the pull-parser events of a login reply and fills a LoginResult. The status, returncode
 * and returndesc elements are read as text, while userinfo, accountinfo and freetips elements are
 * handed to the parse method of their own type. Parsing stops at the closing result tag, or at the
 * end of the document if that tag never appears.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginResultParser extends BaseResultParser
{

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		LoginResult result = new LoginResult();
		int evtType = parser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT)
		{
			// getName is null for text events; each equals call is made on the literal, so a null
			// name simply matches nothing.
			String strNodeName = parser.getName();
			switch (evtType)
			{
				case XmlPullParser.START_TAG:
				{
					// status, returncode and returndesc match case-sensitively, while userinfo,
					// accountinfo and freetips match ignoring case.
					if ("status".equals(strNodeName))
					{
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
					}
					else if ("returncode".equals(strNodeName))
					{
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
					}
					else if ("returndesc".equals(strNodeName))
					{
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
					}
					else if ("userinfo".equalsIgnoreCase(strNodeName))
					{
						UserBussnessInfo ubi = UserBussnessInfo.parse(parser);
						result.setUserBussnessInfo(ubi);
					}
					else if ("accountinfo".equalsIgnoreCase(strNodeName))
					{
						AccountInfo ai = AccountInfo.parse(parser, strNodeName);
						result.setAccountInfo(ai);
					}
					else if("freetips".equalsIgnoreCase(strNodeName)){
						FreeTips freetips = FreeTips.parse(parser, strNodeName);
						result.setFreeTips(freetips);
					}
					
				}
					break;

				case XmlPullParser.END_TAG:
				{
					if ("result".equalsIgnoreCase(strNodeName))
					{
						// Returning here means nothing after the closing result tag is read.
						return result;
					}
				}
					break;
			}

			evtType = parser.next();
		}
		return result;
	}
}
