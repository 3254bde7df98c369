package com.iflytek.player;

/**
 * 播放器的播放状态
 */
public enum PlayState {
    /**
     * 未初始化
     */
    UNINIT,
    /**
     * 就绪（已停止，可以播放）
     */
    READY,
    /**
     * 正在打开播放项目
     */
    OPENING,
    /**
     * 准备播放（缓冲中）
     */
    PREPARE,
    /**
     * 正在播放
     */
    PLAYING,
    /**
     * 已暂停
     */
    PAUSED
}
