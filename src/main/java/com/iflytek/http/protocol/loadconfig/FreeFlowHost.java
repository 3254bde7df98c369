/*
 * Holds one old-host/new-host pair read from an XML element. parse starts at the parser's current
 * event and fills the two fields from oldhost and newhost child tags. It returns as soon as it
 * reaches the end tag named szElemName, compared without case, and leaves the parser on that tag
 * for the caller to advance.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeFlowHost implements Serializable {
	
	private static final long serialVersionUID = -6865349696302989544L;
	public String mOldHost;
	public String mNewHost;
	
	public final static FreeFlowHost parse(XmlPullParser parser, String szElemName)  throws XmlPullParserException, IOException {
		FreeFlowHost item = new FreeFlowHost();
		
		int eventType = parser.getEventType();  
        for(; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
		    String nodeName = parser.getName();
		    // Text and document events have no name; continue still runs parser.next() in the loop
		    // header.
		    if (nodeName == null) {
		    	continue;
		    }
		    
		    switch (eventType) {
		    case XmlPullParser.START_TAG:
		    	if("oldhost".equalsIgnoreCase(nodeName)) {
		    		item.mOldHost = XmlResourceParserHelper.getTextValue(parser, nodeName);
             	} else if("newhost".equalsIgnoreCase(nodeName)) {
             		item.mNewHost = XmlResourceParserHelper.getTextValue(parser, nodeName);
     			} 
		    	break;
		    case XmlPullParser.END_TAG:
		    	if (szElemName.equalsIgnoreCase(nodeName)) {
		    		return item;
		    	}
    			break;    
    		}
		}
		
		// Reached only when the document ends before the closing tag; the item comes back with
		// whatever was read.
		return item;
	}
}
