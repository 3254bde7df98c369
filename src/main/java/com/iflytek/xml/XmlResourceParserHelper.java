/*
 * Static helpers that read one text value from an XmlPullParser while advancing its cursor;
 * callers continue parsing from wherever each method leaves it.
 */
package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AndroidXMLDecompress解析器扩展类
 *
 *
 */
public class XmlResourceParserHelper {
    /**
     * 返回某节点的数据，前提这个节点下不能有子节点，否则会错误
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String getTagValue(XmlPullParser parser, String tagText)
            throws XmlPullParserException, IOException {
        String tagValue = null;
        int eventType = XmlPullParser.START_TAG;
        // The tag must be the very next event: for <name>abc</name> this lands on START_TAG name,
        // then TEXT "abc", and the last next() leaves the parser on END_TAG name while "abc" is
        // returned.
        parser.next();
        // getName() is null on TEXT events, so a text event is treated as not matching the tag.
        if (parser.getName() != null && parser.getName().equals(tagText)) {
            eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                parser.next();

                if (parser.getEventType() == XmlPullParser.TEXT) {
                    tagValue = parser.getText();

                    parser.next();
                }
            }
        }

        return tagValue;
    }

    public static String getTextValue(XmlPullParser parser, String tagText)
            throws XmlPullParserException, IOException {
        String tagvalue = null;

        // Scanning stops at the end tag of tagText, so a tag with no text returns null instead of
        // reading into the next element; on success the parser is left on the TEXT event.
        while (parser.getEventType() != XmlPullParser.TEXT
                && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getName() != null && parser.getName().equals(tagText)
                    && parser.getEventType() == XmlPullParser.END_TAG) {
                break;
            }
            parser.next();
        }

        if (parser.getEventType() == XmlPullParser.TEXT) {
            tagvalue = parser.getText();
        }

        return tagvalue;
    }
}
