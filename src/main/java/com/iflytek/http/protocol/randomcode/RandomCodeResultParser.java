/*
 * Reads the random-code XML reply into a RandomCodeResult. It copies the status, returndesc,
 * returncode and image text, matching tag names exactly and with case. Setting the image also
 * decodes it into a bitmap.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RandomCodeResultParser extends BaseResultParser {

    @Override
    public RandomCodeResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        RandomCodeResult randomCodeResult = new RandomCodeResult();
        int event_type = parser.getEventType();
        while (event_type != XmlPullParser.END_DOCUMENT) {
            switch (event_type) {
                case XmlPullParser.START_TAG: {
                    if ("status".equals(parser.getName())) {
                        // nextText moves the parser to the matching end tag, so the exit check
                        // below sees an END_TAG for status rather than for result.
                        randomCodeResult.setStatus(parser.nextText());
                    } else if ("returndesc".equals(parser.getName())) {
                        randomCodeResult.setReturnDesc(parser.nextText());
                    } else if ("returncode".equals(parser.getName())) {
                        randomCodeResult.setReturnCode(parser.nextText());
                    } else if ("image".equals(parser.getName())) {
                        randomCodeResult.setImage(parser.nextText());
                    }
                    break;
                }
                default:
                    break;
            }
            // 跳出循环
            if (event_type == XmlPullParser.END_TAG && "result".equalsIgnoreCase(parser.getName())) {
                break;
            }
            event_type = parser.next();
        }
        return randomCodeResult;
    }
}
