package com.iflytek.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the maker's native push-mode AAC (ADTS) decoder: input arrives in pieces, whole
 * frames are decoded with Debian's faad2 (through CodecNative) into 16-bit PCM.
 */
public class AACDecoder {
	private static final Map<Long, byte[][]> sPending = new HashMap<Long, byte[][]>();
	private static final Map<Long, int[]> sPendingLen = new HashMap<Long, int[]>();

	public static synchronized long decodeInit() {
		long h = CodecNative.aacDecOpen(null);
		if (h != 0) {
			sPending.put(h, new byte[][] { new byte[8192] });
			sPendingLen.put(h, new int[1]);
		}
		return h;
	}

	/**
	 * Adds inSize bytes and decodes every whole frame now held.
	 * @return PCM bytes written to out, or -1 on a decode error
	 */
	public static synchronized int decodeStreamProcess(long handle, byte[] in, int inSize, byte[] out) {
		byte[][] holder = sPending.get(handle);
		int[] lenHolder = sPendingLen.get(handle);
		if (holder == null || in == null || out == null) {
			return -1;
		}
		byte[] buf = holder[0];
		int len = lenHolder[0];
		if (len + inSize > buf.length) {
			byte[] nb = new byte[Math.max(buf.length * 2, len + inSize)];
			System.arraycopy(buf, 0, nb, 0, len);
			buf = nb;
			holder[0] = buf;
		}
		System.arraycopy(in, 0, buf, len, inSize);
		len += inSize;

		final int[] written = { 0 };
		int pos = AdtsFrames.decodeFrames(buf, len, (b, off, frameLen) -> {
			int n = CodecNative.aacDecFrame(handle, b, off, frameLen, out, written[0]);
			if (n >= 0) {
				written[0] += n;
			}
			return n;
		});
		System.arraycopy(buf, pos, buf, 0, len - pos);
		lenHolder[0] = len - pos;
		return written[0];
	}

	public static synchronized void decodeUnInit(long handle) {
		if (sPending.remove(handle) != null) {
			sPendingLen.remove(handle);
			CodecNative.aacDecClose(handle);
		}
	}

	public static synchronized void getAACAudioParams(long handle, AACAudioParam param) {
		if (!sPending.containsKey(handle) || param == null) {
			return;
		}
		long[] info = new long[6];
		CodecNative.aacDecInfo(handle, info);
		param.mSampleRate = (int) info[0];
		param.mChannelCount = (int) info[1];
		param.mBitsPerSample = (int) info[2];
		param.mBitrate = info[3];
	}

	public static synchronized long getDecodedBits(long handle) {
		if (!sPending.containsKey(handle)) {
			return 0;
		}
		long[] info = new long[6];
		CodecNative.aacDecInfo(handle, info);
		return info[4] * 8;
	}
}
