/*
 * Describes one freeflow entry: a flow type, a host URL prefix, an old/new host pair and a list of
 * FreeFlowHost entries. parse walks events from the parser's current position and assigns child
 * tag text to the fields. It hands each filehost element to FreeFlowHost.parse, then returns on
 * the end tag named szElemName, without regard to case, leaving the parser on that tag.
 * ConfigInfoParser calls it once for each freeflow tag.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeFlowItem implements Serializable {
	
	private static final long serialVersionUID = 3753921378826653213L;
	public static String FLOW_TYPE_UNICOM = "unicom";
	public static String FLOW_TYPE_TELCOM = "telcom";
	public static String FLOW_TYPE_MOBILE= "mobile";
	public static String FLOW_TYPE_UNICOM_WAP = "unicomwap";
	public static String FLOW_TYPE_TELCOM_WAP = "telcomwap";
	public static String FLOW_TYPE_MOBILE_WAP= "mobilewap";

	public String mFlowType;//免流运营商类型
	public String mHostUrl;//免流url的前缀
	public String mOldHostUrl;
	public String mNewHostUrl;
	/**
	 * Created empty with every instance, so a fresh item never has a null list; each filehost
	 * child adds one entry.
	 */
	public ArrayList<FreeFlowHost> mHostsList = new ArrayList<FreeFlowHost>();
	
	public final static FreeFlowItem parse(XmlPullParser parser, String szElemName)  throws XmlPullParserException, IOException {
		FreeFlowItem item = new FreeFlowItem();
		
		int eventType = parser.getEventType();  
        for(; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
		    String nodeName = parser.getName();
		    if (nodeName == null) {
		    	continue;
		    }
		    
		    switch (eventType) {
		    case XmlPullParser.START_TAG:
	             if("flowtype".equalsIgnoreCase(nodeName)) {
	            	 item.mFlowType = XmlResourceParserHelper.getTextValue(parser, nodeName);
			    } else if("hosturl".equalsIgnoreCase(nodeName)) {
			    	item.mHostUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
			    } else if("oldhost".equalsIgnoreCase(nodeName)) {
			    	item.mOldHostUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
			    } else if("newhost".equalsIgnoreCase(nodeName)) {
			    	item.mNewHostUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
			    } else if("filehost".equalsIgnoreCase(nodeName)) {
			    	// FreeFlowHost.parse consumes everything up to the filehost end tag, so
			    	// oldhost and newhost inside a filehost go into that host entry; only those
			    	// outside any filehost set mOldHostUrl and mNewHostUrl.
			    	FreeFlowHost fileHost = FreeFlowHost.parse(parser, nodeName);
			    	item.mHostsList.add(fileHost);
			    }
		    	break;
		    case XmlPullParser.END_TAG:
		    	// A nested filehost end tag never reaches this check, because the nested parse
		    	// returns on it and this loop's next() then moves past it.
		    	if (szElemName.equalsIgnoreCase(nodeName)) {
		    		return item;
		    	}
    			break;    
    		}
		}
		
		return item;
	}
}
