/*
 * Turns the XML reply to a colour-ring task submission into a SubmitColorringTaskResult by walking
 * pull-parser events from the parser's current position. For each recognised start tag, its text
 * is read and stored in the matching result field. The walk returns at the first closing result
 * tag, or at end of document if none appears. The polling values stay as strings here and are only
 * turned into numbers later by the result's defaulting getters.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类名称：提交制作彩铃任务解析类
 */
public class SubmitColorringTaskParser extends BaseResultParser {
    
    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new result is built on each call, and any tag that never appears leaves its field at
        // the result object's default.
        SubmitColorringTaskResult result = new SubmitColorringTaskResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The name is read for every event, including text events where it can be null, but
            // each comparison puts the literal first, so a null name simply matches nothing.
            String tagName = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // status and returndesc are matched case-sensitively while the other tags ignore
                // case, so a tag spelled "Status" is skipped.
                if ("status".equals(tagName)) {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
                } else if ("returndesc".equals(tagName)) {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
                } else if ("returncode".equalsIgnoreCase(tagName)) {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                // 分享相关
                else if ("shareurl".equalsIgnoreCase(tagName)) {
                    result.mShareUrl = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("shareformat".equalsIgnoreCase(tagName)) {
                    // The share format goes through the inherited ShareResult setter with a fixed
                    // first argument of 1.
                    result.setShareFormat(1, XmlResourceParserHelper.getTextValue(parser, tagName));
                }  else if ("starttime".equalsIgnoreCase(tagName)) {
                    result.mStartTime = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("timeinterval".equalsIgnoreCase(tagName)) {
                    result.mTimeInterval = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("querycount".equalsIgnoreCase(tagName)) {
                    result.mQueryCount = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("workid".equalsIgnoreCase(tagName)) {
                    result.mWorkId = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("worktype".equalsIgnoreCase(tagName)) {
                    result.mWorkType = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("addmoney".equalsIgnoreCase(tagName)) {
                    // addmoney is the only value converted to a number in this parser, through
                    // NumberUtil.parseInt.
                    result.mAddMoney = NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                break;
            case XmlPullParser.END_TAG:
                if ("result".equalsIgnoreCase(tagName)) {
                    // Returning here ends the walk, so elements after the closing result tag are
                    // never read.
                    return result;
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }
        // Reached only when the document ends without a closing result tag; the partly filled
        // result is returned rather than null.
        return result;
    }
}
