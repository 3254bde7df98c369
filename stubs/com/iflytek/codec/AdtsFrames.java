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
}
