/*
 * Pull-mode decoder that delegates to the native FAADM4ADecoder through a handle made in the
 * constructor. The register methods hand the input and output streams to the native side,
 * startDecoderLoop decodes between them and cancel asks it to stop. release frees and zeroes the
 * handle under the object lock. Unlike the ADTS wrapper, this one takes the duration from the
 * native decoder.
 */
package com.iflytek.codec;

import com.iflytek.codec.aac.FAADM4ADecoder;
import com.iflytek.player.streamplayer.AudioParam;

import java.io.InputStream;
import java.io.OutputStream;

public class M4ADecoderWrapper extends BaseAudioDecoder {

	@Override
	public int decode(byte[] inBuffer, int inSize, byte[] outBuffer,
			boolean isEndFrame) {
		// Always 0; data moves through the registered streams instead.
		return 0;
	}


	public M4ADecoderWrapper() {
		mDecoderHandler = FAADM4ADecoder.initDecoder();
	}

	@Override
	public  int getDecoderMode() {
		return DECODER_MODE_PULL;
	}

	@Override
	public  void cancel() {
		FAADM4ADecoder.stopDecode(mDecoderHandler);
	}

	@Override
	public int startDecoderLoop() {
		return FAADM4ADecoder.startDecode(mDecoderHandler);
	}
	
	@Override
	public boolean registerDataSource(InputStream in)  {
		return FAADM4ADecoder.registerInputStream(mDecoderHandler, in); 
	}
	
	@Override
	public boolean registerDataSink(OutputStream out) {
		return FAADM4ADecoder.registerOutputStream(mDecoderHandler, out);
	}

	@Override
	public int getRecommandedInputBufferSize() {
		return 4096;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inBufferSize) {
        // 0 because this decoder writes to the registered stream, not to a caller buffer.
        return 0;
	}

	@Override
	public void release() {
		synchronized(this) {
			FAADM4ADecoder.unInitDecoder(mDecoderHandler);
			mDecoderHandler = 0;
		}
	}


	@Override
	public long getDecoderProgress() {
		return FAADM4ADecoder.getDecodeProgress(mDecoderHandler);
	}
	
	@Override
	public long getDuration() {
		return FAADM4ADecoder.getDuration(mDecoderHandler);
	}

	@Override
	public AudioParam getAudioParamFromDecoder() {
		AudioParam param = null;
		long sampleRate = FAADM4ADecoder.getSampleRate(mDecoderHandler);
		// Null is returned until the decoder reports a positive sample rate.
		if(sampleRate > 0) {
			param = new AudioParam();
			// The bitrate is not set here.
			param.setSampleRate((int) sampleRate);
			param.setChannel(FAADM4ADecoder.getChannelCount(mDecoderHandler));
			param.setBitsPerSample(FAADM4ADecoder.getBitsPerSample(mDecoderHandler));
		}
		return param;
	}
	
	private long mDecoderHandler = 0;

}
