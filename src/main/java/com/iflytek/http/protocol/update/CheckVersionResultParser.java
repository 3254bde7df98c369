/*
 * Converts the version-check XML reply into a CheckVersionResult by stepping through pull-parser
 * events from the current position. The text of each known start tag is passed to the matching
 * setter. The walk returns at the first closing result tag, or at end of document. Field tags are
 * matched case-sensitively here, while the closing result tag is matched ignoring case.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 检查新版本请求接口结果解析器
 */

public class CheckVersionResultParser extends BaseResultParser {
    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh result is created on each call, so tags absent from the reply leave their fields
        // null.
        CheckVersionResult result = new CheckVersionResult();
        int eventType;
        String tag;
        eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The name is null for text events; putting the literal first in each comparison keeps
            // that from throwing.
            tag = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("status".equals(tag)) {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                    } else if ("descinfo".equals(tag)) {
                        result.setDescInfo(XmlResourceParserHelper.getTextValue(parser, "descinfo"));
                    } else if ("needupdate".equals(tag)) {
                        result.setNeedUpdate(XmlResourceParserHelper.getTextValue(parser, "needupdate"));
                    } else if ("updateinfo".equals(tag)) {
                        result.setUpdateInfo(XmlResourceParserHelper.getTextValue(parser, "updateinfo"));
                    } else if ("updateversion".equals(tag)) {
                        result.setUpdateVersion(XmlResourceParserHelper.getTextValue(parser, "updateversion"));
                    } else if ("downurl".equals(tag)) {
                        // The downurl tag is mapped to the download address field.
                        result.setDownloadUrl(XmlResourceParserHelper.getTextValue(parser, "downurl"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("result".equalsIgnoreCase(tag)) {// 结束了
                        return result;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        // Reached only when no closing result tag appears; the partly filled result is returned
        // rather than null.
        return result;
    }
}
