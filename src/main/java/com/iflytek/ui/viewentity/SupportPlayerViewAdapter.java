package com.iflytek.ui.viewentity;

import android.widget.BaseAdapter;

/**
 * 实现了播放display 的Adapter
 */
public abstract class SupportPlayerViewAdapter extends BaseAdapter {
    /**
     * 当前播放文件的索引
     */
    protected int mPlayIndex = -1;

    /**
     * 下载文件的索引
     */
    protected int mDownLoadingIndex = -1;

    /**
     * 当前下载的状态
     */
    protected int mDownLoadingState = 0;

    /**
     * 设置播放的索引
     * @param playIndex   设置当前播放的索引
     */
    public void setPlayIndex(int playIndex) {
        // Every setter triggers a refresh so the marked row redraws.
        mPlayIndex = playIndex;
        notifyDataSetChanged();
    }

    /**
     * 获得当前播放的索引
     * @return   当前播放的索引值
     */
    public int getPlayIndex() {
        return mPlayIndex;
    }

    /**
     * 当前正在下载的文件索引值
     * @param downLoadingIndex  下载索引值
     */
    public void setDownLoadingIndex(int downLoadingIndex) {
        mDownLoadingIndex = downLoadingIndex;
        notifyDataSetChanged();
    }

    /**
     * 获得下载索引值
     * @return  下载索引值
     */
    public int getDownloadIndex() {
        return mDownLoadingIndex;
    }

    /**
     * 更新下载的文件的状态
     * @param downLoadingState  当前下载状态
     */

    public void setDownloadState(int downLoadingState) {
        // The refresh runs only on a real state change, which avoids redrawing the list on
        // repeated identical updates.
        if (downLoadingState != mDownLoadingState) {
            mDownLoadingState = downLoadingState;
            notifyDataSetChanged();
        }
    }

    /**
     * 获得当前下载的状态
     * @return   当前下载的状态
     */
    public int getDownloadState() {
        return mDownLoadingState;
    }

    /**
     * 更新显示的进度
     * @param realDownloadCount  当前已经下载的文件大小
     * @param fileSize   文件的总大小
     */
    public void updateDownloadProgress(int realDownloadCount, int fileSize) {

    }
}
