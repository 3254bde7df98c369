/*
 * Turns the XML reply to a system-message query into a QuerySystemMessageResult. The public parse
 * keeps the whole response text in mXml before handing the buffer to the base parser. The
 * pull-parser step then copies that text into the result, together with the header fields and one
 * SystemMessage for each msg element. Because mXml is instance state, a parser object holds the
 * text of the last buffer it was given.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySystemMessageParser extends BaseResultParser {
	/**
	 * Raw response text, read by the pull-parser step, so the public parse has to set it first.
	 */
	private String mXml;

	@Override
	public BaseResult parse(ByteArrayOutputStream output)
			throws XmlPullParserException, IOException {
		mXml = output.toString();
		return super.parse(output);
	}
	
	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QuerySystemMessageResult result = new QuerySystemMessageResult();
		result.mXml = mXml;

		int event = parser.getEventType();
		// Walks events until the closing result tag or the end of the document, passing over
		// unmatched tags and text events. status and returndesc match case-sensitively, while the
		// other names ignore case.
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();

			if (event == XmlPullParser.START_TAG) {
				if ("status".equals(tag)) {
					String status = XmlResourceParserHelper.getTextValue(parser, "status");
					result.setStatus(status);
				} else if ("returndesc".equals(tag)) {
					String desc = XmlResourceParserHelper.getTextValue(parser, "returndesc");
					result.setReturnDesc(desc);
				} else if ("returncode".equalsIgnoreCase(tag)) {
					String returnCode = XmlResourceParserHelper.getTextValue(parser, "returncode");
					result.setReturnCode(returnCode);
				} else if ("pgid".equalsIgnoreCase(tag)) {
					String pgid = XmlResourceParserHelper.getTextValue(parser, "pgid");
					result.setPageId(pgid);
				} else if ("pgcount".equalsIgnoreCase(tag)) {
					String pgcount = XmlResourceParserHelper.getTextValue(parser, "pgcount");
					result.setPageCount(NumberUtil.parseInt(pgcount));
				} else if ("page".equalsIgnoreCase(tag)) {
					String page = XmlResourceParserHelper.getTextValue(parser, "page");
					result.setPageIndex(NumberUtil.parseInt(page));
				} else if ("total".equalsIgnoreCase(tag)) {
					String total = XmlResourceParserHelper.getTextValue(parser, "total");
					result.setTotal(NumberUtil.parseInt(total));
				} else if ("newcount".equalsIgnoreCase(tag)) {
					String newcount = XmlResourceParserHelper.getTextValue(parser, tag);
					result.setNewCount(newcount);
				} else if ("msg".equalsIgnoreCase(tag)) {
					// SystemMessage.parse consumes events up to this msg element's end tag, so the
					// following parser.next() moves past the whole message.
					SystemMessage message = SystemMessage.parse(parser,tag);
					result.addItem(message);
				}
			}
			
			if ( event == XmlPullParser.END_TAG ){
				if ( "result".equalsIgnoreCase(tag)){
					break;
				}
			}

			event = parser.next();
		}

		return result;
	}

}
