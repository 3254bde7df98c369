/*
 * Supplies a new MP3PullDecoderWrapper per request; the factory's MP3 entry, the only supported
 * one, uses this generator.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;

/**
 * mp3解码生成
 * 
 */
public class MP3DecoderGenerator extends BaseDecoderGenerator {
    // 使用拉取式解码器
    public static final boolean USE_PULL_DECODER = true;

    public BaseAudioDecoder newDecoder() {
        return new MP3PullDecoderWrapper();
    }
}
