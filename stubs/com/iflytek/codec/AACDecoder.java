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

		int pos = 0;
		int written = 0;
		while (true) {
			int sync = AdtsFrames.findSync(buf, pos, len);
			if (sync < 0) {
				pos = Math.max(pos, len - 1);
				break;
			}
			int frameLen = AdtsFrames.frameLength(buf, sync, len);
			if (frameLen < 0 || sync + frameLen > len) {
				pos = sync;
				break;
			}
			if (frameLen < 7) {
				pos = sync + 1;
				continue;
			}
			int n = CodecNative.aacDecFrame(handle, buf, sync, frameLen, out, written);
			if (n < 0) {
				pos = sync + 1;
				continue;
			}
			written += n;
			pos = sync + frameLen;
		}
		System.arraycopy(buf, pos, buf, 0, len - pos);
		lenHolder[0] = len - pos;
		return written;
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
