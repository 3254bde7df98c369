/*
 * Parser for ADTS streams that leaves the audio parameters to the decoder and estimates duration
 * from the bitrate.
 */
package com.iflytek.player.streamplayer;

/**
 * ADTS解析器，音频信息在解码过程中获取
 */
public class ADTSFileParser extends BaseAudioParser {

    @Override
    public boolean isParseAudioDataFromDecoder() {
        return true;
    }

    @Override
    public AudioParam parseAudioData(byte[] data) {
        return null;
    }

    public int parsePlayDuration(AudioParam audioParam, long fileLen) {
        long bitrate = audioParam.getBitRate();
        int playDuration = 0;
        if (bitrate != 0) {
            // This computes bytes times 8 over bitrate, times 1000: 160000 bytes at 128000 gives
            // 10000, which is milliseconds if bitrate is in bits per second; a zero bitrate yields
            // 0.
            playDuration = (int) (8000 * (fileLen * 1.0 / bitrate));
        }
        return playDuration;
    }
}
