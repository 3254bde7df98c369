/*
 * Holds a tip about an exclusive ring offer: either an invitation to take it or a notice that it
 * has expired, plus the activity, user type, duration, message and free-type codes. The static
 * parse method walks pull-parser events from the current position and copies the text of known
 * child tags into a new instance. It returns at the closing tag named by endTag, so it can read an
 * element nested inside a larger reply. The is* methods only compare the stored codes with the
 * class constants.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类名称：领取专属反转提示信息
 */
public class FreeTips implements Serializable {
    private static final long serialVersionUID = 6225692382977673620L;
    
    /** 领取提示 */
    public static final String TYPE_TAKE = "1";
    /** 过期提示 */
    public static final String TYPE_EXPIRE = "2";
    
    /** 正常赠送铃音 */
    public static final String FREETYPE_NORMAL = "1";
    /** 时效铃音 */
    public static final String FREETYPE_SHORT = "3";
    
    /** 提示信息类型 1领取，2过期 */
    public String mTipType;
    /** 活动id */
    public String  mActId;
    /** 用户类型 */
    public String mUserType;
    /** 使用时长 */
    public String mUseTime;
    /** 提示信息 */
    public String mFeeTip;
    /** 赠送彩铃时长类型  freetype赠送专属彩铃的时长类型：1 正常赠送  3 赠送时效彩铃  */
    public String mFreeType;
    
    /**
     * 是否可以领取铃音
     * @return
     */
    public boolean isTake() {
        // Both an activity id and tip type "1" are needed, so a take tip that arrives without
        // actid reads as false.
        return mActId != null && TYPE_TAKE.equals(mTipType);
    }
    
    /**
     * 是否已经过期
     * @return
     */
    public boolean isExpire() {
        return TYPE_EXPIRE.equals(mTipType);
    }
    
    /**
     * 是否是正常赠送
     * @return
     */
    public boolean isNormalFree() {
        // Free type "1" counts as normal and "3" as short; any other value, or null, makes both
        // this method and isShortFree false.
        return FREETYPE_NORMAL.equals(mFreeType);
    }
    
    /**
     * 是否是时效类型
     * @return
     */
    public boolean isShortFree() {
        return FREETYPE_SHORT.equals(mFreeType);
    }
    
    /**
     * endTag is dereferenced on the first named end tag, so it must not be null. Child tags are
     * matched ignoring case.
     */
    public static final FreeTips parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        FreeTips tips = new FreeTips();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            // Events without a name, such as text, are skipped before any comparison, which keeps
            // the tag checks away from null.
            if (tagName == null) {
                eventType = parser.next();
                continue;
            }
            
            if (eventType == XmlPullParser.START_TAG) {
                if ("tiptype".equalsIgnoreCase(tagName)) {
                    tips.mTipType = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("actid".equalsIgnoreCase(tagName)) {
                    tips.mActId = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("usertype".equalsIgnoreCase(tagName)) {
                    tips.mUserType = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("usetime".equalsIgnoreCase(tagName)) {
                    tips.mUseTime = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("feetip".equalsIgnoreCase(tagName)) {
                    tips.mFeeTip = XmlResourceParserHelper.getTextValue(parser, tagName);
                } else if ("freetype".equalsIgnoreCase(tagName)) {
                    tips.mFreeType = XmlResourceParserHelper.getTextValue(parser, tagName);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (endTag.equalsIgnoreCase(tagName)) {
                    // The walk stops at the first closing tag whose name equals endTag ignoring
                    // case, leaving the parser positioned on that end tag.
                    return tips;
                }
            }
            eventType = parser.next();
        }
        // Reached only when the document ends before endTag closes; whatever was gathered so far
        // is returned.
        return tips;
    }
}
