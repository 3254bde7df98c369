/*
 * Receives the format name at most once per source: the HTTP content type, or "mp3" for local
 * files.
 */
package com.iflytek.player.streamplayer;

/**
 * 数据源将音频格式通知给监听者；
 * 
 */
public interface OnAudioFormatListener {
    public void onAudioFormat(String format);
}
