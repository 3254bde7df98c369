package com.iflytek.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the maker's native Speex encoder: hands the work on to Debian's speex (through
 * CodecNative). The stream starts with one byte naming the rate (8000, 16000 or 32000 Hz as
 * 0, 1, 2); each frame follows, led by one byte giving its length.
 */
public class SpeexEncoder {
	private static final class State {
		long handle;
		short[] frame;
		int filled;
		boolean headerDone;
		int rateCode;
	}

	private static final Map<Integer, State> sStates = new HashMap<Integer, State>();
	private static int sNext = 1;

	/**
	 * @param bufferSize PCM bytes a call is expected to bring
	 * @return a handle (positive), or -1
	 */
	public static synchronized int init(int bufferSize, int quality, int sampleRate, int channels) {
		if (channels != 1 || sampleRate <= 0) {
			return -1;
		}
		State s = new State();
		s.handle = CodecNative.spxEncOpen(quality, sampleRate);
		s.rateCode = sampleRate >= 32000 ? 2 : sampleRate >= 16000 ? 1 : 0;
		s.frame = new short[CodecNative.spxFrameSize(s.handle)];
		int h = sNext++;
		sStates.put(h, s);
		return h;
	}

	/** @return encoded bytes written to out, or -1 */
	public static synchronized int encodeBuffer(int handle, byte[] data, int len, byte[] out) {
		State s = sStates.get(handle);
		if (s == null || data == null || out == null) {
			return -1;
		}
		int w = 0;
		if (!s.headerDone) {
			out[w++] = (byte) s.rateCode;
			s.headerDone = true;
		}
		for (int i = 0; i + 1 < len; i += 2) {
			s.frame[s.filled++] = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
			if (s.filled == s.frame.length) {
				int n = CodecNative.spxEncFrame(s.handle, s.frame, out, w);
				if (n < 0) {
					return -1;
				}
				w += n;
				s.filled = 0;
			}
		}
		return w;
	}

	public static synchronized int unInit(int handle) {
		State s = sStates.remove(handle);
		if (s == null) {
			return -1;
		}
		CodecNative.spxEncClose(s.handle);
		return 0;
	}
}
