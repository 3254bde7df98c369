/*
 * Factory for audio decoders; AudioFormatItem.generate calls newDecoder to get one decoder per
 * request.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * 解码器生成器
 * 
 */
public abstract class BaseDecoderGenerator {
    public abstract BaseAudioDecoder newDecoder();
}
