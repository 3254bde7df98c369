/*
 * Serializable holder of one stream's audio parameters: bitrate, sample rate, channels, sample
 * encoding, frame size and count, and header length. Parsers return it from parseAudioData and
 * take it in parsePlayDuration. setChannel translates the raw channel number into an
 * android.media.AudioFormat constant for playback, and setBitsPerSample sets the sample encoding
 * field.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioFormat;

import java.io.Serializable;

/**
 * 音频参数
 */
public class AudioParam implements Serializable {
    private static final long serialVersionUID = 824177297005127783L;

    private int mFrameCount = 0;
    /**
     * Channel count defaults to 1 until setChannel stores the raw value it is given.
     */
    private int mChannelCount = 1;

    // 文件头长度
    private int mFileHeaderLength = 0;
    // 比特率
    private long mBitRate;
    // 比特数
    private int mBitsPerSample;
    // 比特格式
    private int mBitsFormat;
    // 采样率
    private int mSampleRate;
    // 声道配置
    private int mChannel;
    // 帧长度
    private int mFrameSize;

    public void setFileHeaderLength(int mFileHeaderLength) {
        this.mFileHeaderLength = mFileHeaderLength;
    }

    public int getFileHeaderLength() {
        return mFileHeaderLength;
    }

    public void setBitrate(long mBitRate) {
        this.mBitRate = mBitRate;
    }

    public long getBitRate() {
        return mBitRate;
    }

    public void setBitsPerSample(int mBitsPerSample) {
        if (mBitsPerSample >= 16) {
            mBitsFormat = AudioFormat.ENCODING_PCM_16BIT;
        } else {
            mBitsFormat = AudioFormat.ENCODING_PCM_8BIT;
        }
        this.mBitsFormat = AudioFormat.ENCODING_PCM_16BIT;
        this.mBitsPerSample = 16;
    }

    public int getBitsPerSample() {
        return mBitsPerSample;
    }

    /**
     * Returns the AudioFormat encoding set by setBitsPerSample, or 0 before that call.
     */
    public int getFormat() {
        return mBitsFormat;
    }

    public void setSampleRate(int mSampleRate) {
        this.mSampleRate = mSampleRate;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setChannel(int channel) {
        // 3: 立体声，2: 单声道
        if (channel >= 2) {
            mChannel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        } else {
            mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        }
        // Keeps the raw count next to the configuration constant, so an argument of 6 yields the
        // stereo configuration but a channel count of 6.
        this.mChannelCount = channel;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    /**
     * Returns the AudioFormat channel configuration, not a count; it is 0 until setChannel runs.
     */
    public int getChannel() {
        return mChannel;
    }

    public void setFrameSize(int mFrameSize) {
        this.mFrameSize = mFrameSize;
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    public void setFrameCount(int count) {
        this.mFrameCount = count;
    }

    public int getFrameCount() {
        return mFrameCount;
    }
}
