package com.iflytek.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the maker's native Speex decoder: reads the stream SpeexEncoder writes and
 * decodes it with Debian's speex (through CodecNative) into 16-bit PCM. Frames that do not fit
 * into the caller's output buffer wait for the next call.
 */
public class SpeexDecoder {
	private static final int[] RATES = { 8000, 16000, 32000 };

	private static final class State {
		long handle;
		short[] frame;
		byte[] pending = new byte[1024];
		int pendingLen;
	}

	private static final Map<Integer, State> sStates = new HashMap<Integer, State>();
	private static int sNext = 1;

	/** @return a handle (positive), or -1 */
	public static synchronized int init(int bufferSize, int channels) {
		if (channels != 1) {
			return -1;
		}
		int h = sNext++;
		sStates.put(h, new State());
		return h;
	}

	/** @return PCM bytes written to out, or -1 */
	public static synchronized int decodeBuffer(int handle, byte[] data, int len, byte[] out) {
		State s = sStates.get(handle);
		if (s == null || data == null || out == null) {
			return -1;
		}
		if (s.pendingLen + len > s.pending.length) {
			byte[] nb = new byte[Math.max(s.pending.length * 2, s.pendingLen + len)];
			System.arraycopy(s.pending, 0, nb, 0, s.pendingLen);
			s.pending = nb;
		}
		System.arraycopy(data, 0, s.pending, s.pendingLen, len);
		s.pendingLen += len;
		int pos = 0;
		if (s.handle == 0) {
			if (s.pendingLen < 1) {
				return 0;
			}
			int code = s.pending[0];
			if (code < 0 || code > 2) {
				return -1;
			}
			s.handle = CodecNative.spxDecOpen(RATES[code]);
			s.frame = new short[2 * RATES[code] / 100];
			pos = 1;
		}
		int w = 0;
		while (pos < s.pendingLen) {
			int frameLen = s.pending[pos] & 0xff;
			if (pos + 1 + frameLen > s.pendingLen) {
				break;
			}
			int samples = s.frame.length;
			if (w + samples * 2 > out.length) {
				break;
			}
			int n = CodecNative.spxDecFrame(s.handle, s.pending, pos + 1, frameLen, s.frame);
			if (n < 0) {
				return -1;
			}
			for (int i = 0; i < n; i++) {
				out[w++] = (byte) s.frame[i];
				out[w++] = (byte) (s.frame[i] >> 8);
			}
			pos += 1 + frameLen;
		}
		System.arraycopy(s.pending, pos, s.pending, 0, s.pendingLen - pos);
		s.pendingLen -= pos;
		return w;
	}

	public static synchronized int unInit(int handle) {
		State s = sStates.remove(handle);
		if (s == null) {
			return -1;
		}
		if (s.handle != 0) {
			CodecNative.spxDecClose(s.handle);
		}
		return 0;
	}
}
