/*
 * Single callback for listeners that need to know when all playback has finished.
 */
package com.iflytek.player.streamplayer;

public interface IPlayComplete {
    /**
     * 全部播放完毕
     */
    public void onPlayComplete();
}
