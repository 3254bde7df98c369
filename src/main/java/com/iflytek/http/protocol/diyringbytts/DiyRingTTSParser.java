/*
 * Walks an XML pull stream from the parser's current event and copies the status, returncode,
 * returndesc and audiourl element values into a new DiyRingTTSResult. Parsing ends at the end of
 * the document or at a closing result tag, whichever comes first.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析语音合成铃声的返回结果.
 */
public class DiyRingTTSParser extends BaseResultParser {

	/**
	 * 读取状态、返回码和音频地址，遇到 result 结束标签时停止.
	 */
	@Override
	public BaseResult parse(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		DiyRingTTSResult result = new DiyRingTTSResult();

		// Starts from the current event rather than calling next first, so a start tag the parser
		// already sits on is still examined.
		int eventType = parser.getEventType();
		String text = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				text = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					// Tags other than these four are ignored, and each break leaves only the inner
					// switch, not the loop.
					if ("status".equals(text)) {
						result.setStatus(XmlResourceParserHelper.getTextValue(
								parser, "status"));
						break;
					}
					if ("returncode".equals(text)) {
						result.setReturnCode(XmlResourceParserHelper
								.getTextValue(parser, "returncode"));
						break;
					}
					if ("returndesc".equals(text)) {
						result.setReturnDesc(XmlResourceParserHelper
								.getTextValue(parser, "returndesc"));
						break;
					}
					if ("audiourl".equals(text)) {
						result.setAudioUrl(XmlResourceParserHelper
								.getTextValue(parser,"audiourl"));
						break;
					}
				}
			}
			}
			}

			if (eventType == XmlPullParser.END_TAG) {
				text = parser.getName();
				// Matched ignoring case, so RESULT or Result also ends parsing; the break exits
				// the while loop before next is called, leaving the parser on that end tag.
				if ("result".equalsIgnoreCase(text))
					break;

			}

			eventType = parser.next();
		}
		return result;
	}

}
