/*
 * Pull-mode decoder over the native MP3PullDecoder, reached through a handle made in the
 * constructor. The register methods hand over the streams, startDecoderLoop decodes them and
 * cancel asks it to stop. It leaves the duration to a parser by returning
 * ERROR_CALC_DURATION_USE_PARSER.
 */
package com.iflytek.codec;

import java.io.InputStream;
import java.io.OutputStream;

public class MP3PullDecoderWrapper extends BaseAudioDecoder {

	public MP3PullDecoderWrapper() {
		mDecoderHandler = MP3PullDecoder.initDecoder();
	}

	@Override
	public int getDecoderMode() {
		return DECODER_MODE_PULL;
	}

	@Override
	public void cancel() {
		MP3PullDecoder.stopDecode(mDecoderHandler);
	}

	@Override
	public int startDecoderLoop() {
		return MP3PullDecoder.startDecode(mDecoderHandler);
	}
	
	@Override
	public long getDuration() {
		return BaseAudioDecoder.ERROR_CALC_DURATION_USE_PARSER;
	}

	@Override
	public int decode(byte[] inBuffer, int inSize, byte[] outBuffer,
			boolean isEndFrame) {
		// Always 0; data moves through the registered streams.
		return 0;
	}

	@Override
	public boolean registerDataSource(InputStream in) {
		return MP3PullDecoder.registerInputStream(mDecoderHandler, in);
	}

	@Override
	public boolean registerDataSink(OutputStream out) {
		return MP3PullDecoder.registerOutputStream(mDecoderHandler, out);
	}

	@Override
	public int getRecommandedInputBufferSize() {
		return 2 * 1024;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inBufferSize) {
        return 0;
	}

	@Override
	public void release() {
		// The unlocked check skips locking once the decoder is released. The second check, under
		// the lock, keeps two concurrent calls from freeing the same handle twice.
		if(mDecoderHandler != 0) {
			synchronized(this) {
				if(mDecoderHandler != 0) {
					MP3PullDecoder.unInitDecoder(mDecoderHandler);
					mDecoderHandler = 0;
				}
			}
		}
	}

	@Override
	public long getDecoderProgress() {
		return MP3PullDecoder.getDecodeProgress(mDecoderHandler);
	}

	private long mDecoderHandler = 0;

}
