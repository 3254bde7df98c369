package com.iflytek.http;

/**
 * Shared priority levels for network work. DOWNLOAD_PRIORITY and INTERFACE_PRIORITY share the same
 * value, 1.
 */
public class RingDiyNetworkPriorityHelper
{
    /**
     * 音乐显示 优先级
     */
    public static final int MUSIC_DISPLAY_PRIORITY = 0;
    
    /**
     * 下载 优先级
     */
    public static final int DOWNLOAD_PRIORITY = 1;
    
    /**
     * 接口 优先级
     */
    public static final int INTERFACE_PRIORITY = 1;
    
    /**
     * 网络 优先级
     */
    public static final int NETWORK_PRIORITY = 2;
    
    /**
     * 后台请求 优先级
     */
    public static final int BG_NETWORK_PRIORITY = 4;
}
