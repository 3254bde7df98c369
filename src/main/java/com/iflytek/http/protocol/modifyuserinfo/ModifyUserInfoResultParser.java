/*
 * Walks the XML pull events of a user-info update response and copies status, return code, return
 * description, user info and account info into one ModifyUserInfoResult. Reading stops at the
 * closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ModifyUserInfoResultParser extends BaseResultParser
{

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException
	{
		// Returned even when no known tag is seen, in which case all its fields stay unset.
		ModifyUserInfoResult result = new ModifyUserInfoResult();
		int event = parser.getEventType();  
		String nodeName;  
		while (event != XmlPullParser.END_DOCUMENT)
		{  
		    switch (event)
		    {  
		    case XmlPullParser.START_DOCUMENT:
		        break;  
		    case XmlPullParser.START_TAG:  
		        nodeName = parser.getName();  
		        // The status, returncode and returndesc names are matched case-sensitively, while
		        // userinfo and accountinfo ignore case. A repeated tag overwrites the earlier
		        // value.
		        if ("status".equals(nodeName)){
		        	String status = XmlResourceParserHelper.getTextValue(parser, "status");
		        	result.setStatus(status);
		        }else if ("returncode".equals(nodeName)){
		        	String code = XmlResourceParserHelper.getTextValue(parser, "returncode");
		        	result.setReturnCode(code);
		        }else if ("returndesc".equals(nodeName)){
		        	String desc = XmlResourceParserHelper.getTextValue(parser, "returndesc");
		        	result.setReturnDesc(desc);
		        }else if("userinfo".equalsIgnoreCase(nodeName)){
		        	  UserInfo userInfo = UserInfo.parseUserInfo(parser);
		        	  result.setUserInfo(userInfo);
		        }else if("accountinfo".equalsIgnoreCase(nodeName)){
		        	AccountInfo accountInfo = AccountInfo.parse(parser, nodeName);
		        	result.setAccountInfo(accountInfo);
		        }
		        break;  
		    case XmlPullParser.END_TAG:  
		    	nodeName = parser.getName();
		        if ("result".equalsIgnoreCase(nodeName)){        
		        	// Forcing the event to END_DOCUMENT and skipping parser.next() ends the loop
		        	// right at the closing result tag, leaving any trailing content unread.
		        	event = XmlPullParser.END_DOCUMENT;
		        	continue;
		        }
		        break;  
		    }  
		    event = parser.next();  
		}
		return result;
	}
  
}
