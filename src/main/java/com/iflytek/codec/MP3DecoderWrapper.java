/*
 * Push-mode decoder over the native MP3DecoderEx, addressed by an int handle where -1 means none.
 * The constructor throws MP3DecoderException when native init returns a negative handle. After
 * release the decode methods return -1 and progress returns 0. decodeStereo is a variant of decode
 * that fills separate left and right buffers.
 */
package com.iflytek.codec;

import com.iflytek.utility.IFlytekLog;

public class MP3DecoderWrapper extends BaseAudioDecoder {
	public static final String TAG = "MP3DecoderWrapper";

	private int mDecoderHandler = -1;

	public MP3DecoderWrapper() {
		init();
	}

	@Override
	public void release() {
		// Handle 0 is valid, so only negative values mean the decoder is released.
		if(mDecoderHandler >= 0) {
            MP3DecoderEx.unInit(mDecoderHandler);
			mDecoderHandler = -1;
		}
	}

	@Override
	public int decode(byte[] in, int inSize, byte[] out, boolean isEndFrame) {
		if(mDecoderHandler < 0) {
			return -1;
		}
		int res = MP3DecoderEx.decode(mDecoderHandler, in, inSize, out,isEndFrame);
		IFlytekLog.e("jdoe3", "Decoder Progress: " + MP3DecoderEx.getProgress(mDecoderHandler)); 
		return res;
	}
	public int decodeStereo(byte[] in, int Size, byte[] outLeft, byte[] outRight, boolean isEndFrame) {
		if(mDecoderHandler < 0) {
			return -1;
		}
		int res = MP3DecoderEx.decodeStereo(mDecoderHandler, in, Size, outLeft, outRight,isEndFrame);
		IFlytekLog.e("jdoe3", "Decoder Progress: " + MP3DecoderEx.getProgress(mDecoderHandler)); 
		return res;
	}
	
	private void init() {
		mDecoderHandler = MP3DecoderEx.init(4096);
		if(mDecoderHandler < 0) {
			throw new MP3DecoderException("MP3解码器创建失败!");
		}
		IFlytekLog.e(TAG, "mp3解码器的handle="+mDecoderHandler);
	}

	@Override
	public int getRecommandedInputBufferSize() {
		return 4 * 1024;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inBufferSize) {
        return inBufferSize * 33;
	}

	@Override
	public long getDecoderProgress() {
		if(mDecoderHandler < 0) 
			return 0;
		return MP3DecoderEx.getProgress(mDecoderHandler);
	}
	
	
	@Override
	public boolean parseAudioParamViaDecoder() {
		// Returns false, and getAudioParamFromDecoder is not overridden, so it returns null here.
		return false;
	}
	
	

}
