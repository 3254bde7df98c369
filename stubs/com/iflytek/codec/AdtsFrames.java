package com.iflytek.codec;

/**
 * Finds ADTS frames in a byte buffer (part of the AAC decoder stand-ins).
 */
final class AdtsFrames {
	private AdtsFrames() {
	}

	/** Index of the next ADTS sync word at or after pos, or -1. */
	static int findSync(byte[] buf, int pos, int end) {
		for (int i = pos; i + 1 < end; i++) {
			if ((buf[i] & 0xff) == 0xff && (buf[i + 1] & 0xf6) == 0xf0) {
				return i;
			}
		}
		return -1;
	}

	/** Frame length from the ADTS header at pos (7 bytes needed), or -1. */
	static int frameLength(byte[] buf, int pos, int end) {
		if (end - pos < 7) {
			return -1;
		}
		return ((buf[pos + 3] & 0x03) << 11) | ((buf[pos + 4] & 0xff) << 3) | ((buf[pos + 5] & 0xe0) >> 5);
	}

	/** Decodes one whole frame; returns the bytes of PCM it gave, or below 0 if it failed. */
	interface FrameDecoder<E extends Exception> {
		int decode(byte[] buf, int off, int len) throws E;
	}

	/**
	 * Hands each whole ADTS frame in buf[0, end) to the decoder, skipping bytes that are no
	 * frame. Returns where the data not yet used (a partial frame) starts.
	 */
	static <E extends Exception> int decodeFrames(byte[] buf, int end, FrameDecoder<E> decoder) throws E {
		int pos = 0;
		while (true) {
			int sync = findSync(buf, pos, end);
			if (sync < 0) {
				return Math.max(pos, end - 1);
			}
			int frameLen = frameLength(buf, sync, end);
			if (frameLen < 0 || sync + frameLen > end) {
				return sync;
			}
			if (frameLen < 7) {
				pos = sync + 1;
				continue;
			}
			int n = decoder.decode(buf, sync, frameLen);
			pos = n < 0 ? sync + 1 : sync + frameLen;
		}
	}
}
