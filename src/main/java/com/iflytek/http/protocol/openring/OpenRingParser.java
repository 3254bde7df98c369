/*
 * Reads an open-ring response from XML pull events into an OpenRingResult. It takes the status,
 * return code and return description, plus the business info nested under userinfo. The loop
 * advances one event per pass and quits at the end of the document or at the closing result tag.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenRingParser extends BaseResultParser
{

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
       OpenRingResult result = new OpenRingResult();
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
                // All tag names here are compared ignoring case, so for example STATUS and Status
                // both match. When a tag repeats, the later value replaces the earlier one.
                if ("status".equalsIgnoreCase(nodeName))
                {
                    String status = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    result.setStatus(status);
                    
                }else if("returncode".equalsIgnoreCase(nodeName))
                {
                    String rcode = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    result.setReturnCode(rcode);
                    
                }else if("returndesc".equalsIgnoreCase(nodeName))
                {
                    String rDesc = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    result.setReturnDesc(rDesc);
                    
                }else if("userinfo".equalsIgnoreCase(nodeName))
                {
                    // The userinfo element is handed to UserBussnessInfo.parse with the parser
                    // positioned on its start tag.
                    UserBussnessInfo info = UserBussnessInfo.parse(parser);
                    result.setUserBussnessInfo(info);
                }

                break;  
            case XmlPullParser.END_TAG:  
                nodeName = parser.getName();
                if ("result".equalsIgnoreCase(nodeName)){        
                    
                    // Setting END_DOCUMENT and continuing skips the parser.next() call, so parsing
                    // stops at the closing result tag.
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
