/*
 * Reads a user-advice response into a UserAdviceReqResult, keeping only the status and returndesc
 * texts and ignoring every other element until the closing result tag or the end of the document.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserAdviceParser extends BaseResultParser
{
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		UserAdviceReqResult result = new UserAdviceReqResult();
		int eventCode = parser.getEventType();
		while (eventCode != XmlPullParser.END_DOCUMENT) 
		{
			String name = parser.getName();

			switch (eventCode)
			{
			case XmlPullParser.START_TAG:
				if( "status".equals( name) )
				{
					result.setStatus( XmlResourceParserHelper.getTextValue( parser, "status"  ) );
				}
				else if ( "returndesc".equals( name ))
				{
					result.setReturnDesc( XmlResourceParserHelper.getTextValue( parser, "returndesc"  ) );
				}
				break;
			}
			
			// Stops at the closing result tag, so content after it is never read.
			if ( eventCode == XmlPullParser.END_TAG && "result".equalsIgnoreCase( name ) )
			{
				break;
			}
			eventCode = parser.next();
		}
		
		return result;
	}

}
