/*
 * Parses the splash-image response XML into a QuerySplashImagesResult. It first keeps the raw
 * response text, then walks pull-parser events for status fields and "image" elements. The public
 * stream overload must run before the protected one so the stored text can be copied into the
 * result.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySplashImagesParser extends BaseResultParser {
	/**
	 * Set by the stream overload and read by the event overload; one parser instance holds the
	 * text of the last stream it was given.
	 */
	private String mXML;

	// keeps the raw xml for the result
	@Override
	public BaseResult parse(ByteArrayOutputStream outputStream) throws XmlPullParserException, IOException {
		// Turns the bytes into text with the platform default charset.
		mXML = outputStream.toString();
		return super.parse(outputStream);
	}

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QuerySplashImagesResult result = new QuerySplashImagesResult();
		result.setXML(mXML);
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				if ("status".equals(tag)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("returndesc".equals(tag)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("returncode".equalsIgnoreCase(tag)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("image".equalsIgnoreCase(tag)) {
					// Each "image" element becomes one SplashImageItem; the item parser returns at
					// that element's closing tag.
					result.addItem(SplashImageItem.parse(parser, tag));
				}
				break;
			case XmlPullParser.END_TAG:
				// Stops at the closing result tag; anything after it is not read.
				if ("result".equalsIgnoreCase(tag)) {
					return result;
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		return result;
	}
}
