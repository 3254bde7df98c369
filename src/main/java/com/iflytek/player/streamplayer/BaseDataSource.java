/*
 * Base for sources that push raw audio bytes to a consumer through listeners. A subclass opens its
 * input, then calls the notify methods as data, length, format, end, close or errors occur. Each
 * notify does nothing when its listener is unset, so listeners must be set before open to see
 * events a subclass sends during open. Stream data from the sources here arrives on their own
 * reader threads.
 */
package com.iflytek.player.streamplayer;

import java.io.IOException;

/**
 * 数据源 <br/>
 * <br/>
 * 二进制音频数据的接收和传递者，所有数据源均构建在该类的基础上。抽象类，提供基本的音频数据的接收控制，包括打开、关闭、失败等响应，以及设置3个响应的监听器等。<br/>
 * 例如本地文件（LocalFileDataSource）、网络文件（HttpDataSource）；
 * 
 */
public abstract class BaseDataSource {
    private OnDataSourceEventListener mEventListener;
    private OnAudioFormatListener mFormatListener;
    /**
     * Latch that limits format notification to once per instance; nothing resets it.
     */
    private boolean mIsNotifiedFormat = false;
    private OnStreamDataListener onDataListener;

    /** 数据源事件接收器 */
    public static interface OnDataSourceEventListener {
        /** 数据源已打开 */
        void onDataSourceOpened();

        /** 数据源已关闭 */
        void onDataSourceClosed();

        /** 数据源失败 */
        void onDataSourceError(int errorCode);

        /** 数据源已结束 */
        void onDataSourceEnd();

        /** 数据源长度 */
        void onDataSourceLength(long length);
    }

    /** 流数据接收器 */
    public static interface OnStreamDataListener {
        /**
         * Only the first length bytes of data are valid; the sources here pass the same buffer on
         * every call, so a listener that keeps the bytes must copy them.
         */
        void onStreamData(byte[] data, int length);
    }

    /**
     * 打开数据源
     * 
     * @param uri
     *            欲打开的内容路径
     * @param buffSize
     *            缓冲区大小
     * @param createThread
     *            由具体数据源解释的选项
     * @throws IOException
     */
    public abstract void open(String uri, int buffSize, boolean createThread) throws IOException;

    /**
     * 关闭数据源
     * 
     * @throws IOException
     */
    public abstract void close() throws IOException;

    /**
     * 设置数据源事件监听器
     * 
     * @param l
     */
    public void setOnDataSourceEventListener(OnDataSourceEventListener l) {
        this.mEventListener = l;
    }

    /**
     * 设置音频格式监听器
     * 
     * @param l
     */
    public void setOnAudioFormatListener(OnAudioFormatListener l) {
        this.mFormatListener = l;
    }

    /**
     * 设置流数据监听器
     * 
     * @param l
     */
    public void setOnStreamDataListener(OnStreamDataListener l) {
        this.onDataListener = l;
    }

    /**
     * 触发流数据通知
     * 
     * @param data
     * @param size
     */
    public void notifyStreamData(byte[] data, int size) {
        if (this.onDataListener != null) {
            this.onDataListener.onStreamData(data, size);
        }
    }

    /**
     * 触发通知数据源打开
     */
    public void notifyDataSourceOpend() {
        if (this.mEventListener != null) this.mEventListener.onDataSourceOpened();
    }

    /**
     * 触发通知数据源关闭
     */
    public void notifyDataSourceClosed() {
        if (this.mEventListener != null) this.mEventListener.onDataSourceClosed();         
    }

    /**
     * 触发数据源结束通知
     */
    public void notifyDataSourceEnd() {
        if (this.mEventListener != null) this.mEventListener.onDataSourceEnd();         
    }

    /**
     * 触发数据源错误通知
     */
    public void notifyDataSourceError(int errorCode) {
        if (this.mEventListener != null) this.mEventListener.onDataSourceError(errorCode);         
    }

    /**
     * 触发数据源长度变更通知
     */
    public void notifyDataSourceLength(long len) {
        if (this.mEventListener != null) {
            mEventListener.onDataSourceLength(len);         
        }
    }
    
    /**
     * 触发通知格式
     */
    public void notifyFormat(String format) {
        // Once a format has been delivered, later calls are dropped; a call made while no format
        // listener is set is also dropped, but it leaves the latch clear, so a later call can
        // still deliver.
        if (!mIsNotifiedFormat && mFormatListener != null) {
            mFormatListener.onAudioFormat(format);
            mIsNotifiedFormat = true;
        }
    }
}
