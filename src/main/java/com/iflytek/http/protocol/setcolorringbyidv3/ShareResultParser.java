/*
 * Walks an XML pull parser from its current event and copies known child tags into a new
 * ShareResult. Most tags are read as text through XmlResourceParserHelper. freetips is handed to
 * FreeTips.parse, and shareformat is passed to ShareResult.setShareFormat with the type given to
 * the constructor. The walk stops at the closing result tag or at the end of the document,
 * whichever comes first.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析分享相关的返回结果
 * 
 */
public class ShareResultParser extends BaseResultParser {
    // 分享文案类型，见ShareResult.SHARE_TYPE_*
    private int mParseType;   
    
    /**
     * parseType must be one of the ShareResult.SHARE_TYPE_* values, or shareformat text is
     * silently discarded.
     */
    public ShareResultParser(int parseType) {
        mParseType = parseType;
    }
    
    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        //        深度遍历xml标签，获取需要的参数值
        final ShareResult result = new ShareResult();
        //        获取当前的标签类型
        int evtType = 0;
        // The loop starts at the parser's current event without advancing, so a start tag the
        // parser is already on is handled too.
        evtType = parser.getEventType();
        String tagName = null;
        while (evtType != XmlPullParser.END_DOCUMENT) {
            // getName returns null for text events, so none of the string comparisons match them
            // and they are skipped.
            tagName = parser.getName();
            // status and returndesc are matched case-sensitively; every other tag, including
            // returncode, is matched ignoring case.
            if (evtType == XmlPullParser.START_TAG) {
                //                判断节点类型
                if ("status".equals(tagName)) {
                    //                    读取出开始标签和结束标签之间的文本内容
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
                } else if ("returndesc".equals(tagName)) {
                    //                  读取出开始标签和结束标签之间的文本内容
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
                } else if ("returncode".equalsIgnoreCase(tagName)) {
                    //                  读取出开始标签和结束标签之间的文本内容
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
                }else if("shareurl".equalsIgnoreCase(tagName)){
                	result.mShareUrl = XmlResourceParserHelper.getTextValue(parser, tagName);
                }else if ("shareformat".equalsIgnoreCase(tagName)) {
                	// The text is not stored on the result; it goes to the cache selected by
                	// mParseType.
                	result.setShareFormat(mParseType ,XmlResourceParserHelper.getTextValue(parser, tagName));
                }else if("dymid".equalsIgnoreCase(tagName)){
                	result.mDymId = XmlResourceParserHelper.getTextValue(parser, tagName);
                }else if("workid".equalsIgnoreCase(tagName)){
                	result.mWorkId = XmlResourceParserHelper.getTextValue(parser, tagName);
                }else if("worktype".equalsIgnoreCase(tagName)){
                	result.mWorkType = XmlResourceParserHelper.getTextValue(parser, tagName);
                }else if("audiourl".equalsIgnoreCase(tagName)){
                	result.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, tagName);
                }else if("freetips".equalsIgnoreCase(tagName)){
                	// FreeTips.parse is given the parser positioned on the freetips start tag and
                	// reads that element itself.
                	result.mFreeTips = FreeTips.parse(parser, tagName);
                }else if("addmoney".equalsIgnoreCase(tagName)){
                	// NumberUtil.parseInt converts the text; the value lands in mAddMoney, which
                	// the result type inherits.
                	result.mAddMoney = NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
                }else if("effecttimetips".equalsIgnoreCase(tagName)){
                	result.mEffecttimetips = XmlResourceParserHelper.getTextValue(parser, tagName);
                }else if("effecttime".equalsIgnoreCase(tagName)){
                	result.mEffecttime = XmlResourceParserHelper.getTextValue(parser, tagName);
                }
            }
            // Tags after the closing result tag are never read; without that tag the loop runs on
            // until END_DOCUMENT.
            if (evtType == XmlPullParser.END_TAG) {
                //                判断是否当前的节点是<result
                if ("result".equalsIgnoreCase(tagName)) {
                    //                  当前标签表示本次解析结束，跳出循环
                    break;
                }
            }
            //            再次获取下一个xml参数的标签
            evtType = parser.next();
        }
        // The result is returned even if no tag matched, in which case its fields stay at their
        // defaults.
        return result;
    }

    
    
}
