/*
 * Supplies a new M4ADecoderWrapper per request; the factory's M4A entry uses this generator.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.M4ADecoderWrapper;

public class M4ADecoderGenerator extends BaseDecoderGenerator {

    public BaseAudioDecoder newDecoder() {
        return new M4ADecoderWrapper();
    }
}
