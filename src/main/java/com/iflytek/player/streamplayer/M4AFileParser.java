/*
 * Parser for M4A that leaves the audio parameters to the decoder, returning null from
 * parseAudioData and 0 for duration.
 */
package com.iflytek.player.streamplayer;

/**
 * 处理M4A解析，音频信息在解码过程中获取
 */
public class M4AFileParser extends BaseAudioParser {

    @Override
    public boolean isParseAudioDataFromDecoder() {
        return true;
    }

    @Override
    public AudioParam parseAudioData(byte[] data) {
        return null;
    }

    @Override
    public int parsePlayDuration(AudioParam audioParam, long fileLen) {
        return 0;
    }
}
