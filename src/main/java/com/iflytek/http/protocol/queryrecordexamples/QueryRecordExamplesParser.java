/*
 * Walks a record-examples XML reply with an XmlPullParser. status, returncode and returndesc are
 * copied into the result, and each record element is handed to Record.parserRecord and added to
 * the result. The loop ends at the end of the document or at the closing result tag, whichever
 * comes first.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryRecordExamplesParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryRecordExamplesResult info = new QueryRecordExamplesResult();	
		
		int eventType = parser.getEventType(); 
		while (eventType != XmlPullParser.END_DOCUMENT) { 	

			String tagName = parser.getName();
			// Events without a name, such as text, are skipped before any tag comparison.
			if( tagName == null ) {
				eventType = parser.next(); 
			 	continue;
			}	

			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(tagName)) { 
					info.setStatus(XmlResourceParserHelper.getTextValue(parser, "status")); 
				} else if ("returncode".equalsIgnoreCase(tagName)) {
					info.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode")); 
				} else if ("returndesc".equalsIgnoreCase(tagName)) {
					info.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
				} else if ("record".equalsIgnoreCase(tagName)) {
					// parserRecord returns with the parser on the closing record tag, so the
					// next() below moves past it. Records without a title are dropped by
					// addRecord.
					Record record = Record.parserRecord(parser);
					info.addRecord(record);
				} 
			} else if(eventType == XmlPullParser.END_TAG) {
				// Anything after the closing result tag is left unread.
				if("result".equalsIgnoreCase(tagName)) {
					break;
				}
			}
			eventType = parser.next(); 
		}
		
		return info;
	}

}
