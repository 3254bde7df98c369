/*
 * Holds the state of one downloadable audio item: its file name, total and downloaded byte counts,
 * source URL, a progress value, a completion flag and an attached tag. The downloader changes its
 * name between a temp name and the final name and updates the byte counts as data arrives.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IFlytekLog;

import java.io.Serializable;

public class WebMusicItem implements Serializable {

    private static final long serialVersionUID = 3153402040240486842L;

    /**
     * Default name until setFileName is called.
     */
    private String            mFileName        = "RingDiy_";

    private int               mFileLength      = 0;

    private int               mCurrentDownloadingSize = 0;

    private String            mFileDownloadUrl = "";

    private double            mDownloadProgress;

    public static final String CONFIG_FILE_NAME = "save.properties";

    public boolean             mCompleted       = false;

    private Object            mTag;

    public WebMusicItem() {

    }

    /**
     * Copies every field except mTag, so the copy starts without a tag.
     */
    public WebMusicItem(WebMusicItem other) {
        mFileName = other.mFileName;
        mFileLength = other.mFileLength;
        mCurrentDownloadingSize = other.mCurrentDownloadingSize;
        mFileDownloadUrl = other.mFileDownloadUrl;
        mDownloadProgress = other.mDownloadProgress;
        mCompleted = other.mCompleted;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public int getFileLength() {
        return mFileLength;
    }

    public void setFileLength(int fileLength) {
        this.mFileLength = fileLength;
    }

    public int getCurrentDownloadingSize() {
        return mCurrentDownloadingSize;
    }

    public void setCurrentDownloadingSize(int size) {
        this.mCurrentDownloadingSize = size;
    }

    public String getFileDownloadUrl() {
        return mFileDownloadUrl;
    }

    /**
     * The stored URL is what FreeFlowHelper.replaceUrl returns for the application context, so
     * getFileDownloadUrl may differ from the argument; the log prints the argument, not the stored
     * value.
     */
    public void setFileDownloadUrl(String mFileDownloadUrl) {
        Context context = MyApplication.getInstance();
        this.mFileDownloadUrl = FreeFlowHelper.replaceUrl(context, mFileDownloadUrl);
        
        IFlytekLog.i("kuyin", "设置音频下载地址："+mFileDownloadUrl);
    }

    public double getDownloadProgress() {
        return mDownloadProgress;
    }
    
    public void setDownloadedProgress(double mDownloadProgress) {
      this.mDownloadProgress = mDownloadProgress;
    }

}
