/*
 * Supplies a fresh AACDecoderWrapper each time a decoder is requested through the generator
 * interface.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.AACDecoderWrapper;
import com.iflytek.codec.BaseAudioDecoder;

/**
 * ADTS/AAC解码器生成器
 */
public class ADTSDecoderGenerator extends BaseDecoderGenerator {

    public BaseAudioDecoder newDecoder() {
        return new AACDecoderWrapper();
    }
}
