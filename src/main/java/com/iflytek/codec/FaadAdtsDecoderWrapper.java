/*
 * Pull-mode decoder that delegates to the native FAADAdtsDecoder through a handle obtained in the
 * constructor. The register methods hand the input and output streams to the native side,
 * startDecoderLoop runs the decoding and cancel asks it to stop. release frees the handle and
 * zeroes it under the object lock.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.InputStream;
import java.io.OutputStream;

public class FaadAdtsDecoderWrapper extends BaseAudioDecoder {

	@Override
	public int decode(byte[] inBuffer, int inSize, byte[] outBuffer,
			boolean isEndFrame) {
		// Always 0: in pull mode data flows through the registered streams, not through this
		// method.
		return 0;
	}


	public FaadAdtsDecoderWrapper() {
		mDecoderHandler = FAADAdtsDecoder.initDecoder();
	}

	@Override
	public  int getDecoderMode() {
		return DECODER_MODE_PULL;
	}

	@Override
	public  void cancel() {
		FAADAdtsDecoder.stopDecode(mDecoderHandler);
	}

	@Override
	public int startDecoderLoop() {
		return FAADAdtsDecoder.startDecode(mDecoderHandler);
	}
	
	@Override
	public boolean registerDataSource(InputStream in)  {
		return FAADAdtsDecoder.registerInputStream(mDecoderHandler, in); 
	}
	
	@Override
	public boolean registerDataSink(OutputStream out) {
		return FAADAdtsDecoder.registerOutputStream(mDecoderHandler, out);
	}

	@Override
	public int getRecommandedInputBufferSize() {
		return 4096;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inBufferSize) {
        return 0;
	}

	@Override
	public void release() {
		synchronized(this) {
			FAADAdtsDecoder.unInitDecoder(mDecoderHandler);
			mDecoderHandler = 0;
		}
	}


	@Override
	public long getDecoderProgress() {
		return FAADAdtsDecoder.getDecodeProgress(mDecoderHandler);
	}
	
	@Override
	public long getDuration() {
		// The duration is not taken from the decoder; this value tells callers to compute it with
		// a parser.
		return ERROR_CALC_DURATION_USE_PARSER;
	}

	@Override
	public AudioParam getAudioParamFromDecoder() {
		AudioParam param = null;
		long sampleRate = FAADAdtsDecoder.getSampleRate(mDecoderHandler);
		// No parameters are returned until the native decoder reports a positive sample rate.
		if(sampleRate > 0) {
			param = new AudioParam();
			param.setSampleRate((int) sampleRate);
			param.setChannel(FAADAdtsDecoder.getChannelCount(mDecoderHandler));
			param.setBitsPerSample(FAADAdtsDecoder.getBitsPerSample(mDecoderHandler));
			param.setBitrate(FAADAdtsDecoder.getBitrate(mDecoderHandler));
		}
		return param;
	}
	
	private long mDecoderHandler = 0;
	
	
}
