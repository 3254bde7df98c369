/*
 * Holds a per-network-type on/off table read from the app's apn XML resource and answers whether
 * the service may run on a given type. init parses the resource into the map, keyed by fixed
 * lowercase names such as 3gwap, cmnet and wifi, and apnSupport looks a name up in it. The single
 * instance lives in a static field created on first getInstance; unInit drops it, so a later
 * getInstance starts with an empty map until init runs again. Lookups for a name with no entry
 * fall back to true.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.voiceshow.R;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 不同的ApnType环境下, 是否支持业务
 */
public class ApnSupportConfig {
    // APN对应的类型, 如3gwap, 3gnet, wifi等
    // 只支持一部分
    private Map<String, Boolean> mApnSupport = new HashMap<String, Boolean>();

    public static ApnSupportConfig mInstance;

    /**
     * Creates the shared instance on first call; it stays until unInit clears the static field.
     */
    public static ApnSupportConfig getInstance() {
        if (mInstance == null) {
            mInstance = new ApnSupportConfig();
        }
        return mInstance;
    }

    public void unInit() {
        mInstance = null;
    }

    /**
     * Returns the stored flag for the lowercased apnType, e.g. "CMWAP" reads key "cmwap". A null
     * type gives true. A type with no entry makes get return null, whose unboxing throws inside
     * the try, so the catch also yields true; only a type mapped to false returns false.
     */
    public boolean apnSupport(String apnType) {
        boolean rst = true;
        try {
            if (apnType == null) {
                rst = true; // 不确定的类型, 默认支持
            } else {
                rst = mApnSupport.get(apnType.toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
            rst = true;
        }
        return rst;
    }

    public void init(Context context) {
        // Reads the compiled XML resource; parse errors are printed and swallowed, keeping
        // whatever entries were stored before the failure.
        XmlPullParser mParse = context.getResources().getXml(R.xml.apn);
        try {
            parse(mParse);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the pull-parser events from the current position. Each recognised start tag has its
     * text read by the helper and passed to Boolean.parseBoolean, so "true" in any case gives true
     * and any other text, including an empty value, gives false. Tags g3wap and g3net are stored
     * under 3gwap and 3gnet, the names apnSupport looks up. A later duplicate tag overwrites the
     * earlier value.
     */
    private void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            // Events such as text or start-document have no name and are passed over.
            if (tag == null) {

            } else if (eventType == XmlPullParser.START_TAG) {
                if ("g3wap".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "g3wap");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("3gwap", bl);
                } else if ("g3net".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "g3net");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("3gnet", bl);
                } else if ("uniwap".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "uniwap");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("uniwap", bl);
                } else if ("uninet".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "uninet");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("uninet", bl);
                }else if ("cmwap".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "cmwap");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("cmwap", bl);
                }else if ("cmnet".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "cmnet");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("cmnet", bl);
                }else if ("ctwap".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "ctwap");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("ctwap", bl);
                }else if ("ctnet".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "ctnet");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("ctnet", bl);
                } else if ("wifi".equalsIgnoreCase(tag)) {
                    String str = XmlResourceParserHelper.getTextValue(parser, "wifi");
                    boolean bl = Boolean.parseBoolean(str);
                    mApnSupport.put("wifi", bl);
                }
            } else if (eventType == XmlPullParser.END_TAG && "apns".equalsIgnoreCase(tag)) {
                // Stops at the closing apns tag, leaving anything after it unread.
                return;
            }
            eventType = parser.next();
        }
    }
}
