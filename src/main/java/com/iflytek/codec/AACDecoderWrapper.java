/*
 * Push-mode decoder that hands each input buffer to the native AACDecoder through a handle taken
 * at construction and freed by release. Stream parameters are read from the native side into
 * mAudioParam, which the progress and parameter queries both reuse.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

public class AACDecoderWrapper extends BaseAudioDecoder {

	public AACDecoderWrapper() {
		mDecoderHandle = AACDecoder.decodeInit();
	}
	
	@Override
	public int decode(byte[] inBuffer, int inSize, byte[] outBuffer,
			boolean isEndFrame) {
		return AACDecoder.decodeStreamProcess(mDecoderHandle, inBuffer, inSize, outBuffer);
	}

	@Override
	public int getRecommandedInputBufferSize() {
		return 2048;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inBufferSize) {
        return inBufferSize * 32;
	}

	@Override
	public void release() {
		AACDecoder.decodeUnInit(mDecoderHandle);
		mDecoderHandle = 0;
	}


	@Override
	public long getDecoderProgress() {
		// The bitrate is fetched lazily, and progress stays 0 until the decoder reports a positive
		// one.
		if(mAudioParam.mBitrate <= 0) 
			AACDecoder.getAACAudioParams(mDecoderHandle, mAudioParam);
		if(mAudioParam.mBitrate <= 0)
			return 0;
		long decodedBits = AACDecoder.getDecodedBits(mDecoderHandle);
		// With bitrate 128000 and 256000 decoded bits this gives 2000.
		return decodedBits * 1000 / mAudioParam.mBitrate;
	}

	@Override
	public AudioParam getAudioParamFromDecoder() {
		AudioParam param = null;
		AACDecoder.getAACAudioParams(mDecoderHandle, mAudioParam);
		// Null is returned until a positive bitrate is known.
		if(mAudioParam.mBitrate > 0) {
			param = new AudioParam();
			param.setBitrate(mAudioParam.mBitrate);
			param.setBitsPerSample(mAudioParam.mBitsPerSample);
			param.setChannel(mAudioParam.mChannelCount);
			param.setSampleRate(mAudioParam.mSampleRate);
		}
		return param;
	}
	
	private long mDecoderHandle = 0;
	
	AACAudioParam mAudioParam = new AACAudioParam();
}
