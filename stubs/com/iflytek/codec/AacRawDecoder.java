package com.iflytek.codec;

/**
 * Raw AAC access-unit decoding for the M4A decoder stand-in (codec.aac.FAADM4ADecoder),
 * handed on to Debian's faad2 through CodecNative.
 */
public final class AacRawDecoder {
	private long mHandle;
	private final long[] mInfo = new long[6];

	private AacRawDecoder(long h) {
		mHandle = h;
	}

	/** @return a decoder for the given AudioSpecificConfig, or null */
	public static AacRawDecoder open(byte[] asc) {
		long h = CodecNative.aacDecOpen(asc);
		return h == 0 ? null : new AacRawDecoder(h);
	}

	/** @return PCM bytes written to out, or -1 */
	public int decode(byte[] in, int off, int len, byte[] out) {
		int n = CodecNative.aacDecFrame(mHandle, in, off, len, out, 0);
		CodecNative.aacDecInfo(mHandle, mInfo);
		return n;
	}

	public long sampleRate() {
		return mInfo[0];
	}

	public int channels() {
		return (int) mInfo[1];
	}

	public void close() {
		if (mHandle != 0) {
			CodecNative.aacDecClose(mHandle);
			mHandle = 0;
		}
	}
}
