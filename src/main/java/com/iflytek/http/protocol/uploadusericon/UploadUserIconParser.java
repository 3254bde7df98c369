/*
 * Turns an upload-user-icon XML response into an UploadUserIconResult by walking pull-parser
 * events. Status, return code and description are read as text. The userinfo and accountinfo
 * elements are handed to UserInfo.parseUserInfo and AccountInfo.parse, which read from the same
 * parser. Reading stops at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadUserIconParser extends BaseResultParser
{
	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		UploadUserIconResult result = new UploadUserIconResult();
		int eventCode = parser.getEventType();
		while ( eventCode != XmlPullParser.END_DOCUMENT )
		{
			String name = parser.getName();
			
			switch ( eventCode )
			{
			case XmlPullParser.START_TAG:
				// The three status tags match case-sensitively, while the nested record tags below
				// match in any case.
				if ( "status".equals( name ) )
				{
					result.setStatus( XmlResourceParserHelper.getTextValue( parser, "status" ) );
				}
				else if ( "returncode".equals( name ) )
				{
					result.setReturnCode( XmlResourceParserHelper.getTextValue( parser, "returncode" ) );
				}
				else if ( "returndesc".equals( name ) )
				{
					result.setReturnDesc( XmlResourceParserHelper.getTextValue( parser, "returndesc" ) );
				}
				else if ( "userinfo".equalsIgnoreCase( name ) )
				{
					UserInfo userInfo = UserInfo.parseUserInfo( parser );
					result.setUserInfo( userInfo );
				}
				else if ( "accountinfo".equalsIgnoreCase( name ))
				{
					result.setAccountInfo( AccountInfo.parse( parser, name  ));
				}
				break;
			}
			
			// Uses the name captured before the switch, so the closing result tag ends the loop
			// even when more XML follows it.
			if ( eventCode == XmlPullParser.END_TAG && "result".equalsIgnoreCase( name ) )
			{
				break;
			}
			eventCode = parser.next();
		}
		
		return result;
	}

}
