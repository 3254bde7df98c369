package com.iflytek.codec;

/**
 * Stream parameters of an AAC decoder, filled by AACDecoder.getAACAudioParams.
 */
public class AACAudioParam {
	public long mBitrate;
	public int mBitsPerSample;
	public int mChannelCount;
	public int mSampleRate;
}
