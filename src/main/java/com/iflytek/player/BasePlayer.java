/*
 * Defines the calls that every player offers: create and release, play, the transport controls,
 * state queries and a single event listener. play() returns a PlayErrorCode value, where 0 means
 * success and every failure code is negative. setVolume is the only method with a body, and that
 * body is empty.
 */
package com.iflytek.player;

import android.content.Context;

/**
 * 
 * 播放器的基类
 * 
 *         所有播放器都应该继承本类并且实现纯虚函数
 */
public abstract class BasePlayer {

    /**
     * Result codes for play(), seekTo() and stop(); the players here return NONE, UNKNOWN,
     * NOT_COMPATIBLE and NOT_INITED.
     */
    public interface PlayErrorCode {

        int PLAY_ERROR_NONE = 0;

        int PLAY_ERROR_UNKNOWN = -1;

        int PLAY_ERROR_NOT_COMPATIBLE = -2;

        int PLAY_ERROR_NOT_SUPPORT_ITEM = -3;

        int PLAY_ERROR_STATE = -4;

        int PLAY_ERROR_NOT_INITED = -5;
    }

    /**
     * 播放器是否兼容某类型
     */
    public abstract boolean isCompatible(PlayerType type);

    /**
     * 是否正在请求地址
     */
    public abstract boolean isFetchingRealUrl();

    /**
     * 创建播放实例
     */
    public abstract void create(Context context);

    /**
     * 释放播放实例
     */
    public abstract void release();

    /**
     * 播放
     * 
     * @param item
     * @return {@link PlayErrorCode}播放错误码，<0表示播放错误
     */
    public abstract int play(PlayableItem item);

    /**
     * 暂停
     */
    public abstract boolean pause();

    /**
     * 恢复
     */
    public abstract boolean resume();

    /**
     * 跳转到指定时间
     */
    public abstract int seekTo(int time);

    /**
     * 停止
     */
    public abstract int stop();

    /**
     * 获得是否正在播放
     * @return 正在播放true；其他false
     */
    public abstract boolean isPlaying();

    /**
     * 设置音量
     */
    public void setVolume(int vol, int max) {
    }

    /**
     * 获取播放状态
     * 
     * @return 播放状态
     * 
     * @see PlayState
     */
    public abstract PlayState getState();

    /**
     * 添加播放器上的事件监听者
     */
    public abstract void setPlayerListener(PlayerEventListener listener);

    /**
     * 获取总时间
     */
    public abstract int getDuration();

    /**
     * 获取当前播放时间点
     */
    public abstract int getCurrentTime();

}
