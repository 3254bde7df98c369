package com.iflytek.codec;

/**
 * Stands in for the maker's native AAC encoder: encodes 16-bit PCM to an ADTS AAC stream with
 * Debian's vo-aacenc (through CodecNative). One encoder at a time, as the callers use it.
 */
public class AACEncoder {
	private static long sHandle = 0;

	/**
	 * @param bitrate in bit/s (values under 1000 are taken as kbit/s)
	 * @return 0 on success, -1 on failure
	 */
	public static synchronized int init(int bitrate, int channels, int sampleRate, int bitsPerSample) {
		uninit();
		if (bitsPerSample != 16) {
			return -1;
		}
		if (bitrate < 1000) {
			bitrate *= 1000;
		}
		// AAC carries at most 6144 bits per channel in a 1024-sample frame
		int max = 6144 * sampleRate / 1024 * channels;
		if (bitrate > max) {
			bitrate = max;
		}
		sHandle = CodecNative.aacEncOpen(bitrate, channels, sampleRate);
		return sHandle != 0 ? 0 : -1;
	}

	/**
	 * Returns the ADTS frames completed by this PCM (may be empty), or null when not initialised.
	 */
	public static synchronized byte[] encode(byte[] pcm) {
		if (sHandle == 0 || pcm == null) {
			return null;
		}
		return CodecNative.aacEncode(sHandle, pcm);
	}

	public static synchronized void uninit() {
		if (sHandle != 0) {
			CodecNative.aacEncClose(sHandle);
			sHandle = 0;
		}
	}
}
