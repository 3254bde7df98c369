/*
 * Callbacks around playback of each DataItem, one at its start and one at its end, plus one
 * signalling that item playback is over.
 */
package com.iflytek.player.streamplayer;

/**
 * 播放子项事件通知器
 * 
 */
public interface IPlayAudioItemListener {
    public void onBeginPlayAudioItem(DataItem item);

    public void onEndPlayAudioItem(DataItem item);

    public void onPlayAudioItemOver();
}
