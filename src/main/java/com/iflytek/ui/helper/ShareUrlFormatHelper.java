/*
 * Builds share links for several content kinds. Each one takes a URL template from the persistent
 * cache, falling back to a bundled string resource when the cached one is empty or blank, then
 * puts the item id in place of the first "{0}" marker. The dynamic, exc, rank-top, column, suit
 * and album templates also pass through formatWithUserId, which rewrites or strips a trailing
 * "?u=" user parameter to match the current login; the event and theme templates skip that step.
 * Each get...ShareUrl method calls its format getter first and then formatShareUrl, so the user
 * parameter is settled before the id is inserted.
 */
package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

public class ShareUrlFormatHelper {
    
    
    /**
     * The cache wins over the resource; the resource is read through the application instance, so
     * no caller context is needed.
     */
    public static final String getDynamicShareFormat(){
        String format = CacheForEverHelper.getDynamicShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_ring_format);
        }
        String result = formatWithUserId(format);
        return result;
    }
    
    public static final String getDynamicShareUrl(String workId){
        String format = getDynamicShareFormat();
        String url = formatShareUrl(format, workId);
        return url;
    }
    
    /**
     * Returns the template as found, with no "?u=" handling, unlike the dynamic template.
     */
    public static final String getEventShareFormat(){
        String format = CacheForEverHelper.getEventShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_event_format);
        }
        return format;
    }
    
    public static final String getEventShareUrl(String evtId){
        String format = getEventShareFormat();
        String url = formatShareUrl(format, evtId);
        return url;
    }
    
    public static final String getThemeShareFormat(){
        String format = CacheForEverHelper.getThemeShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_theme_format);
        }
        return format;
    }
    
    public static final String getExcShareFormat(){
        String format = CacheForEverHelper.getExcShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_exc_format);
        }
        String result = formatWithUserId(format);
        return result;
    }
    
    public static final String getRankTopShareFormat(){
        String format = CacheForEverHelper.getRankTopShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_rank_format);
        }
        String result = formatWithUserId(format);
        return result;
    }
    
    public static final String getColumnFormat(){
        String format = CacheForEverHelper.getColumnShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_column_format);
        }
        String result = formatWithUserId(format);
        return result;
    }
    
    public static final String getThemeShareUrl(String themeId){
        String format = getThemeShareFormat();
        String url = formatShareUrl(format, themeId);
        return url;
    }
    
    public static final String getExcShareUrl(String themeId){
        String format = getExcShareFormat();
        String url = formatShareUrl(format, themeId);
        return url;
    }
    
    public static final String getRankTopShareUrl(String id){
        String format = getRankTopShareFormat();
        String url = formatShareUrl(format, id);
        return url;
    }
    
    public static final String getColumnShareUrl(String id){
        String format = getColumnFormat();
        String url = formatShareUrl(format, id);
        return url;
    }
    
    public static final String getSuitShareUrl(String evtId){
        String format = getSuitShareFormat();
        String url = formatShareUrl(format, evtId);
        return url;
    }
    
    public static final String getSuitShareFormat(){
        String format = CacheForEverHelper.getSuitShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_suit_format);
        }
        String result = formatWithUserId(format);
        return result;
    }
    
    public static final String getAlbumShareUrl(String evtId){
        String format = getAlbumShareFormat();
        String url = formatShareUrl(format, evtId);
        return url;
    }
    
    public static final String getAlbumShareFormat(){
        String format = CacheForEverHelper.getAlbumShareFormatFromCache();
        if (StringUtil.isEmptyOrWhiteBlack(format)) {
            format = MyApplication.getInstance().getString(R.string.share_album_format);
        }
        String result = formatWithUserId(format);
        return result;
    }
    
    private static String formatWithUserId(String format) {
        if (format == null) {
            return null;
        }
        String clientUserId = App.getInstance().getUserId();
        if (format.contains("?u=")) {
            int index = format.lastIndexOf("?u=");
            if (index != -1) {
                // Everything after the last "?u=" is treated as the user id, so the parameter has
                // to be the tail of the template.
                String userId = format.substring(index + 3);
                // 判断url中的用户编号与当前登陆的用户编号是否一致
                if (userId != null && !userId.equals(clientUserId)) {
                    // 如果当前未登录，则删除url中"?u="及其后面的内容
                    if (StringUtil.isEmptyOrWhiteBlack(clientUserId)) {
                        format = format.substring(0, index);
                    } else {
                        // 否则将url中后面的用户编号替换成当前登陆用户的编号
                        String temp = format.substring(0, index + 3);
                        // Keeps the prefix up to and including "?u=" (index + 3 covers its three
                        // characters) and appends the current id.
                        format = temp + clientUserId;
                    }
                }
            }
        } else {
            // 判断当前用户是否已经登陆
            if (!StringUtil.isEmptyOrWhiteBlack(clientUserId)) {
                // 如果已经登陆，则在原来url后面加上当前登陆用户的编号
                format += "?u=" + clientUserId;
            }
        }
        return format;
    }
    
    
    /**
     * 格式化分享的URL
     * @param fmt 分享URL格式
     * @param id 替换"{0}"的编号
     * @return 格式化后的URL
     */
    public final static String formatShareUrl(String fmt, String id) {
        return replaceString(fmt, "{0}", id);
    }
    
    /**
     * 字符串替换函数
     * @param src 原始字符串
     * @param find 查找的值
     * @param replace 要替换的内容
     * @return 替换后的字符串
     */
    public final static String replaceString(String src, String find, String replace) {
        // A null or blank replacement becomes empty text, so the marker is removed rather than
        // filled with the text "null".
        if (StringUtil.isEmptyOrWhiteBlack(replace)) {
            replace = "";
        }
        int pos = src.indexOf(find);
        if (pos > 0) {
            String front = src.substring(0, pos);
            // Resumes three characters after the match, which is the length of the "{0}" marker
            // that formatShareUrl passes.
            String back = src.substring(pos + 3);
            src = front + replace + back;
        }
        
        return src;
    }
}
