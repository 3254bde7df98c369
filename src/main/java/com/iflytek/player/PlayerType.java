package com.iflytek.player;

/**
 * 播放器类型，播放项目通过它指明由哪种播放器播放
 */
public enum PlayerType {
    /**
     * 在线歌曲
     */
    TypeResMusic,
    /**
     * 网络音频地址
     */
    TypeNetMusic,
    /**
     * 本地音乐文件
     */
    TypeLocalMusic,
    /**
     * PCM数据
     */
    TypePCM,
    /**
     * assets目录下的声音文件
     */
    TypeAssets,
    /**
     * TTS合成
     */
    TypeTTS
}
