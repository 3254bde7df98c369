/*
 * Opens a URL in a browser by sending an ACTION_VIEW intent, either to whatever app the system
 * picks or to a fixed browser package and activity. Every public method funnels into callBrower,
 * which adds a scheme when the URL lacks one.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统浏览器
 * 
 * 
 */
public class CallSystemBrowserHelper
{
    /**
     * 调用默认浏览器
     * 
     * @param context
     * @param url
     */
    public static final void callBrowser(Context context, String url)
    {
        callBrower(context, url, null, null);
    }
    
    /**
     * 调用系统浏览器
     * 
     * @param context
     * @param url
     */
    public static final void callSystemBrower(Context context, String url)
    {
        // This names an explicit component; if that package or activity is not installed,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        callBrower(context,
                url,
                "com.android.browser",
                "com.android.browser.BrowserActivity");
    }
    
    /**
     * 调用UC浏览器
     * 
     * @param context
     * @param url
     */
    public static final void callUCBrower(Context context, String url)
    {
        callBrower(context,
                url,
                "com.uc.browser",
                "com.uc.browser.ActivityUpdate");
    }
    
    /**
     * 调用QQ浏览器
     * 
     * @param context
     * @param url
     */
    public static final void callQQBrower(Context context, String url)
    {
        callBrower(context, url, "com.tencent.mtt", "com.tencent.mtt.MainActivity");
    }
    
    /**
     * 调用opera浏览器
     * 
     * @param context
     * @param url
     */
    public static final void callOperaBrower(Context context, String url)
    {
        callBrower(context,
                url,
                "com.opera.mini.android",
                "com.opera.mini.android.Browser");
    }
    
    /**
     * 调用浏览器
     * 
     * @param context
     * @param url
     * @param packName
     * @param activityName
     */
    private static final void callBrower(Context context, String url,
            String packName, String activityName)
    {
        // 没有http，则加上
        String httpUrl = url;
        int index = httpUrl.indexOf("http://");
        if (index < 0 && httpUrl.indexOf("https://") < 0)
        {
            httpUrl = "http://" + url;
        }
        
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(httpUrl);
        intent.setData(content_url);
        // Both names must be non-null to set an explicit component; callBrowser passes nulls so
        // that the system chooses the app.
        if (packName != null && activityName != null)
        {
            intent.setClassName(packName, activityName);
        }
        context.startActivity(intent);
    }
}
