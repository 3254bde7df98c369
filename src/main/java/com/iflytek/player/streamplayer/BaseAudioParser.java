package com.iflytek.player.streamplayer;

/**
 * 媒体数据解析器
 * 
 */
public abstract class BaseAudioParser {

    /**
     * 是否需要在解码的时候实时解析文件；在解码过程中解析文件主要针对的是流文件无法一次性解析的情况， 这种情况下，子类请实现“parseAudioData”方法
     */
    public boolean isParseAudioDataFromDecoder() {
        // By default all audio information comes from parseAudioData, not from the decoder.
        return false;
    }

    /**
     * 分析音频的信息，并返回参数对象；若返回为null，表示分析失败；
     * 
     * @param data
     *            准备分析的数据
     * @return 分析后的AudioParam
     */
    public abstract AudioParam parseAudioData(byte[] data);

    /**
     * 获取音频播放时间
     * 
     * 
     * @param audioParam
     *            音频参数
     * @param audioLength
     *            音频文件的长度
     * @return 播放时间
     */
    public abstract int parsePlayDuration(AudioParam audioParam, long audioLength);
}
