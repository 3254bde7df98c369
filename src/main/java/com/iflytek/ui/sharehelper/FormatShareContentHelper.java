/*
 * Builds share messages from string resources holding the app name and a download URL.
 * formatShareContent fits content into a character limit next to a fixed link and name part. The
 * other methods fill resource format strings with the app name, the URL and sometimes content,
 * wrapping the URL, and in one case the content, in single spaces.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;

import com.iflytek.voiceshow.R;

/**
 * 格式化分享字符串
 */
public class FormatShareContentHelper
{
    /**
     * Arguments are content, link and app name; content hello yields 【hello】, the link, a space,
     * then @ and the name.
     */
    public static final String SHARE_FORMAT_TEXT = "【%1$s】%2$s @%3$s";
    
    /**
     * 格式化默认的分享
     * @param context
     * @param content
     * @param length
     * @return
     */
    public static final String formatShareContent(Context context, String content, int length)
    {
        String result = "";
        // Null, empty or whitespace-only content gives an empty string instead of a message with
        // an empty body.
        if(content == null || "".equals(content.trim()))
        {
            result = "";
        }
        else
        {
            // 最终格式化字符串
            String fixedPart = String.format(SHARE_FORMAT_TEXT, "",
                                          " " + context.getString(R.string.apk_download_url) + " ",
                                          context.getString(R.string.share_app_name));
            
            // fixedPart is the whole message with empty content, so its length is what the
            // brackets, spaced link, @ and app name cost.
            int fixLength = fixedPart.length();
            
            // content剩余的长度 = 微博字数 - 固定部分长度
            length = length - fixLength;
            
            String shortContent = content;
            //如果content剩余的长度小于原有长度，需要进行裁剪操作
            if(shortContent.length() > length)
            {
                // Over-long content is cut to the room minus 3 and ended with ..., so the message
                // hits the limit exactly: with room 100, 150 characters become 97 plus ..., 140 in
                // all; room under 3 makes cutLen negative and substring throws.
                int hits = "...".length();
                //需要进行裁剪的长度
                int cutLen = length - hits;
                
                //进行裁剪
                shortContent = shortContent.substring(0, cutLen);
                shortContent = shortContent + "...";
            }
            
            result = String.format(SHARE_FORMAT_TEXT,
                                   shortContent,
                                   " " + context.getString(R.string.apk_download_url) + " ",
                                   context.getString(R.string.share_app_name));
        }
        return result;
    }
    
    /**
     * 格式化我创建的分享
     * @param context
     * @param content
     * @return
     */
    public static final String formatMyCreateContent(Context context, String content)
    {
        // Arguments go in the order app name, spaced content, spaced URL; the resource's format
        // string decides where each lands.
        String str = String.format(	context.getString(R.string.share_format_create),
						        		context.getString(R.string.share_app_name),
						        		" " + content + " ",
						        		" " + context.getString(R.string.apk_download_url) + " ");
        
        return str;
    }
    
    
    /**
     * 格式化我创建的分享( 只适用于发微信朋友圈分享)
     * @param context
     * @return
     */
    public static final String formatMyCreateWxContent(Context context)
    {
    	// Same as formatMyCreateContent but without content, for the share_format_create_wx
    	// format.
    	String str = String.format(	context.getString(R.string.share_format_create_wx),
    								context.getString(R.string.share_app_name),
    								" " + context.getString(R.string.apk_download_url) + " ");
    	
    	return str;
    }
    
    /**
     * 格式化我的优图分享
     * @param context
     * @param content
     * @return
     */
    public static final String formatYoutuContent(Context context, String content)
    {
        String str = String.format(	context.getString(R.string.share_format_youtu),
						        		context.getString(R.string.share_app_name),
						        		content,
						        		" " + context.getString(R.string.apk_download_url) + " ");
        
        return str;
    }
    
    /**
     * 格式化我的优图分享(只用于发微信朋友圈)
     * @param context
     * @return
     */
    public static final String formatYoutuWxContent(Context context)
    {
        String str = String.format(	context.getString(R.string.share_format_youtu_wx),
							        		context.getString(R.string.share_app_name),
							        		" " + context.getString(R.string.apk_download_url) + " ");
        
        return str;
    }
    
}
