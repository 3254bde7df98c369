/*
 * Holds client build settings: some are parsed from the client_config XML resource by init into
 * instance fields, others are read straight from string resources on each call. The instance is a
 * lazily created static singleton; unInit drops it, so the next getInstance returns fresh defaults
 * until init runs again. Before init the getters return the field defaults: no folder name,
 * ringtone setting off, and log and both WeChat sharing flags on.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.voiceshow.R;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClientVersion {

    public static final int VERSION_STANDARD = 0;// 标准版
    public static final int VERSION_MOBILE_MM = 10;// 移动MM
    public static final int VERSION_MOBILE = 11;// 移动
    /**
     * Created by getInstance and cleared by unInit.
     */
    private static ClientVersion mInstance = null;
    
    /**
     * -1 means not yet read; getMaxInputWords fills it on first use.
     */
    private int mMaxRingLength = -1;

    private String mSaveFolderName = null;// 保存的文件夹路径名称
    private int mClientVer = VERSION_STANDARD;
    private boolean mIsSupportSetRingring = false;
    
    /**是否支持写本地日志文件 */
    private boolean mIsSupportLog = true;

    /** 是否支持微信分享到朋友 */
    private boolean mIsSupportWeiXinFriends = true;

    /** 是否支持微信分享到朋友圈 */
    private boolean mIsSupportWeiXinCircle = true;
    
    private ClientVersion() {
        
    }
    
    public static ClientVersion getInstance() {
        if (mInstance == null) {
            mInstance = new ClientVersion();
        }
        return mInstance;
    }
    
    public void unInit() {
        mInstance = null;
    }

    public int getClientVersion() {
        return mClientVer;
    }

    public boolean isMobileMMVersion() {
        return mClientVer == VERSION_MOBILE_MM;
    }

    public String getSaveFolderName() {
        return mSaveFolderName;
    }

    /**
     * Parse errors are printed and swallowed, leaving the fields set so far and the defaults for
     * the rest.
     */
    public void init(Context context) {
        try {
            XmlPullParser mParse = context.getResources().getXml(R.xml.client_config);
            parse(mParse);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取最大输入字符的个数
     * @param context
     * @return
     */
    public int getMaxInputWords(Context context) {
        // Parses the ring_max_length string once and caches it. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException to the caller and leaves the cache at -1,
        // so the next call tries again.
        if (mMaxRingLength < 0) {
            String str = context.getString(R.string.ring_max_length);
            mMaxRingLength = Integer.parseInt(str);
        }
        return mMaxRingLength;
    }
    
    /** 是否支持彩铃设置*/
    public boolean isSupportSetRingring() {
    	return mIsSupportSetRingring;
    }
    
    /** 是否支持写本地日志文件*/
    public boolean isSupportLog() {
    	return mIsSupportLog;
    }

    /** 是否支持微信分享到朋友 */
    public boolean isSupportWeiXinFriends() {
        return mIsSupportWeiXinFriends;
    }

    /** 是否支持微信分享到朋友圈 */
    public boolean isSupportWeiXinCircle() {
        return mIsSupportWeiXinCircle;
    }

    /** 是否为支持完全免费的版本*/
    public static boolean isSupportFreeUseVersion(Context context) {
    	// The resource is trimmed and compared with "1", so " 1 " enables it while "true" or "0"
    	// does not; it is reread on every call rather than cached.
    	String str = context.getString(R.string.support_free_use).trim();
    	if ("1".equals(str)) {
    		// 版本支持免费使用
    		return true;
    	} else {
    		return false;
    	}
	}
    /** 是否为支持流量免费的版本*/
    public static boolean isSupportFreeFlowVersion(Context context) {
    	// Same trimmed "1" test, applied to the support_free_flow resource.
    	String str = context.getString(R.string.support_free_flow).trim();
    	if ("1".equals(str)) {
    		// 版本支持流量免费
    		return true;
    	} else {
    		return false;
    	}
	}
    
    /** 是否支持应用推荐*/
    public static boolean isSupportAppRecommend(Context context) {
    	// Same trimmed "1" test, applied to the support_app_recommend resource.
    	String str = context.getString(R.string.support_app_recommend).trim();
    	if ("1".equals(str)) {
    		// 版本支持应用推荐
    		return true;
    	} else {
    		return false;
    	}
	}

    /**
     * Scans events until the closing config tag or the document end. folder keeps its raw text;
     * the flag tags go through Boolean.parseBoolean, so only "true" in any case gives true, and
     * any other text, including an empty value, sets the flag to false, overriding its default. A
     * repeated tag overwrites the earlier value.
     */
    private void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            // Unnamed events such as text are passed over.
            if (tag == null) {

            } else if (eventType == XmlPullParser.START_TAG) {
                if ("folder".equalsIgnoreCase(tag)) {
                    mSaveFolderName = XmlResourceParserHelper.getTextValue(parser, tag);
                } else if ("support_set_ringring".equalsIgnoreCase(tag)) {
                	String textValue = XmlResourceParserHelper.getTextValue(parser, tag);
                	mIsSupportSetRingring = Boolean.parseBoolean(textValue);
                } else if ("log".equalsIgnoreCase(tag)) {
                	String textValue = XmlResourceParserHelper.getTextValue(parser, tag);
                	mIsSupportLog = Boolean.parseBoolean(textValue);
                } else if ("support_weixin_friends".equalsIgnoreCase(tag)) {
                	String textValue = XmlResourceParserHelper.getTextValue(parser, tag);
                    mIsSupportWeiXinFriends = Boolean.parseBoolean(textValue);
                } else if ("support_weixin_circle".equalsIgnoreCase(tag)) {
                	String textValue = XmlResourceParserHelper.getTextValue(parser, tag);
                    mIsSupportWeiXinCircle = Boolean.parseBoolean(textValue);
                }
            } else if (eventType == XmlPullParser.END_TAG && "config".equalsIgnoreCase(tag)) {
                return;
            }
            eventType = parser.next();
        }
    }

}
