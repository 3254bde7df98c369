/*
 * Base for playable items whose media is reached by a URL, holding an optional cache file path and
 * a start position. A player either takes the URL straight from getUrl or, when that returns null,
 * calls requestUrl with a listener. It then waits for the subclass to report through
 * notifyRequestUrlResult, which passes the result to the listener requestUrl stored.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.IFlytekLog;

/**
 * Url媒资
 */
public abstract class UrlMusicItem extends PlayableItem
{
    private int mStartMills = 0;

    /* 缓存文件路径 */
    private String mCacheFilePath;

    public UrlMusicItem()
    {
    }

    public UrlMusicItem(String cacheFilePath)
    {
        mCacheFilePath = cacheFilePath;
    }

    @Override
    public void setCacheFile(String cacheFilePath)
    {
        mCacheFilePath = cacheFilePath;
    }
    @Override
    public String getCacheFile()
    {
        return mCacheFilePath;
    }

    private RequestUrlListener mListener;

    /**
     * 获取url<br>
     * 由子类进行实现，如果需要采用异步的方式请求url，调用本方法时返回null<br>
     * 如果能很快获取到url，直接返回即可
     * 
     * @return url
     */
    public String getUrl()
    {
        return null;
    }

    /**
     * 请求播放的url<br>
     * 子类如果采用同步方法，请直接调用notifyRequestUrlResult<br>
     * 如果采用异步方式，那么请创建线程等异步操作<br>
     * 
     * @param c
     */
    public void requestUrl(Context c, RequestUrlListener l)
    {
        // Only records the listener. An override that does not call this leaves mListener null, so
        // its later notifyRequestUrlResult calls reach no one.
        mListener = l;
    }

    /**
     * 停止请求播放url
     */
    public void cancelReqeust()
    {
        IFlytekLog.e("devtag", "停止请求播放url...");
    }

    /**
     * 通知返回结果，在子类中调用<br>
     * 一定要调用该方法，否则将无法播放
     * 
     * @param url
     * @param code
     * @param errorInfo
     */
    protected void notifyRequestUrlResult(String url, int code, String errorInfo)
    {
        // With no listener stored, the result is dropped without notice.
        if (mListener != null)
        {
            mListener.onRequestUrlComplete(url, code, errorInfo);
        }
    }

    public int getFormat()
    {
        // 多媒体播放，格式采用的是默认的
        return 0;
    }

    public void setStartMills(int start)
    {
        mStartMills = start;
    }

    public int getStartMills()
    {
        return mStartMills;
    }
}
