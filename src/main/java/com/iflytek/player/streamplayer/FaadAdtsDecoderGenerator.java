/*
 * Supplies a new FaadAdtsDecoderWrapper per request; the factory's AAC entry uses this generator.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.FaadAdtsDecoderWrapper;

/**
 * Faad的aac解码器
 * 
 */
public class FaadAdtsDecoderGenerator extends BaseDecoderGenerator {

    public BaseAudioDecoder newDecoder() {
        return new FaadAdtsDecoderWrapper();
    }
}
