package com.iflytek.codec;

/**
 * Stands in for the maker's native noise suppressor: hands the work on to the preprocessor of
 * Debian's speexdsp (through CodecNative). One instance at a time, as the caller uses it.
 */
public class SpeexDenoise {
	private static long sHandle = 0;
	private static short[] sFrame;

	/** @return 0 on success, -1 on failure */
	public static synchronized int init(int sampleRate, int frameSize) {
		unInit();
		if (sampleRate <= 0 || frameSize <= 0) {
			return -1;
		}
		sHandle = CodecNative.denoiseOpen(sampleRate, frameSize);
		sFrame = new short[frameSize];
		return sHandle != 0 ? 0 : -1;
	}

	/** Denoises the first len samples of data in place, a frame at a time. */
	public static synchronized int run(short[] data, int len) {
		if (sHandle == 0 || data == null) {
			return -1;
		}
		int f = sFrame.length;
		for (int pos = 0; pos < len; pos += f) {
			int n = Math.min(f, len - pos);
			System.arraycopy(data, pos, sFrame, 0, n);
			for (int i = n; i < f; i++) {
				sFrame[i] = 0;
			}
			CodecNative.denoiseFrame(sHandle, sFrame);
			System.arraycopy(sFrame, 0, data, pos, n);
		}
		return 0;
	}

	public static synchronized int unInit() {
		if (sHandle != 0) {
			CodecNative.denoiseClose(sHandle);
			sHandle = 0;
		}
		return 0;
	}
}
