package com.iflytek.codec;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the maker's native single-instance MP3 decoder: hands the work on to JLayer
 * (through Mp3Stream). PCM is 16-bit little-endian, channels interleaved.
 */
public class Mp3Decoder {
	private static Mp3Stream sStream;
	private static final ByteArrayOutputStream sOut = new ByteArrayOutputStream(65536);

	/** @return 0 on success */
	public static synchronized int init(int readBufSize) {
		sStream = new Mp3Stream();
		return 0;
	}

	/**
	 * Decodes the whole frames held after adding inSize bytes.
	 * @return PCM bytes written to out (at most out.length), or -1
	 */
	public static synchronized int decode(byte[] in, int inSize, byte[] out, boolean most) {
		if (sStream == null || in == null || out == null) {
			return -1;
		}
		sOut.reset();
		int n = sStream.feed(in, 0, inSize, sOut);
		if (n < 0) {
			return -1;
		}
		n = Math.min(n, out.length);
		System.arraycopy(sOut.toByteArray(), 0, out, 0, n);
		return n;
	}

	public static synchronized int unInit() {
		sStream = null;
		return 0;
	}
}
