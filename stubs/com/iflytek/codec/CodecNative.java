package com.iflytek.codec;

/**
 * Stands in for the maker's native codec libraries (AAC, Speex, denoise): the Java side of
 * stubs/jni/vscodec.c, which hands the work on to Debian's vo-aacenc, faad2, speex and speexdsp.
 */
final class CodecNative {
	static {
		System.loadLibrary("vscodec");
	}

	private CodecNative() {
	}

	static native long aacEncOpen(int bitrate, int channels, int sampleRate);

	static native byte[] aacEncode(long handle, byte[] pcm);

	static native void aacEncClose(long handle);

	/** asc: the AudioSpecificConfig of an MP4 track, or null for an ADTS stream */
	static native long aacDecOpen(byte[] asc);

	static native int aacDecFrame(long handle, byte[] in, int off, int len, byte[] out, int outOff);

	/** info: sample rate, channels, bits per sample, bitrate, consumed bytes, samples per channel */
	static native void aacDecInfo(long handle, long[] info);

	static native void aacDecClose(long handle);

	static native long spxEncOpen(int quality, int sampleRate);

	static native int spxFrameSize(long handle);

	static native int spxEncFrame(long handle, short[] pcm, byte[] out, int outOff);

	static native void spxEncClose(long handle);

	static native long spxDecOpen(int sampleRate);

	static native int spxDecFrame(long handle, byte[] in, int off, int len, short[] pcm);

	static native void spxDecClose(long handle);

	static native long denoiseOpen(int sampleRate, int frameSize);

	static native void denoiseFrame(long handle, short[] frame);

	static native void denoiseClose(long handle);
}
