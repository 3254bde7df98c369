package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the maker's native pull-mode ADTS AAC decoder: reads ADTS frames from the
 * registered stream and decodes them with Debian's faad2 (through CodecNative).
 */
public class FAADAdtsDecoder {

	static class AdtsSession extends PullDecoders.Session {
		private long mDec = CodecNative.aacDecOpen(null);
		volatile long mBitrate;

		@Override
		protected int run() throws IOException {
			if (mDec == 0) {
				return BaseAudioDecoder.ERROR_DECODER_INIT_FAILED;
			}
			InputStream in = input();
			byte[] buf = new byte[16384];
			byte[] pcm = new byte[2048 * 8 * 2];
			long[] info = new long[6];
			int len = 0;
			boolean eof = false;
			while (!isStopped()) {
				if (!eof && len < buf.length) {
					int n = in.read(buf, len, buf.length - len);
					if (n < 0) {
						eof = true;
					} else {
						len += n;
					}
				}
				int pos = AdtsFrames.decodeFrames(buf, len, (b, off, frameLen) -> {
					int n = CodecNative.aacDecFrame(mDec, b, off, frameLen, pcm, 0);
					if (n > 0) {
						CodecNative.aacDecInfo(mDec, info);
						setFormat(info[0], (int) info[1]);
						mBitrate = info[3];
						emit(pcm, n, n / 2 / Math.max(1, info[1]));
					}
					return n;
				});
				System.arraycopy(buf, pos, buf, 0, len - pos);
				len -= pos;
				if (eof) {
					break;
				}
			}
			return BaseAudioDecoder.ERROR_NONE;
		}

		@Override
		protected synchronized void release() {
			if (mDec != 0) {
				CodecNative.aacDecClose(mDec);
				mDec = 0;
			}
		}
	}

	public static long initDecoder() {
		return PullDecoders.add(new AdtsSession());
	}

	public static void unInitDecoder(long h) {
		PullDecoders.remove(h);
	}

	public static boolean registerInputStream(long h, InputStream in) {
		return PullDecoders.setInput(h, in);
	}

	public static boolean registerOutputStream(long h, java.io.OutputStream out) {
		return PullDecoders.setOutput(h, out);
	}

	public static int startDecode(long h) {
		return PullDecoders.start(h);
	}

	public static void stopDecode(long h) {
		PullDecoders.stop(h);
	}

	public static long getDecodeProgress(long h) {
		return PullDecoders.progress(h);
	}

	public static long getSampleRate(long h) {
		return PullDecoders.sampleRate(h);
	}

	public static int getChannelCount(long h) {
		return PullDecoders.channels(h);
	}

	/** Average bit rate so far in bit/s. */
	public static long getBitrate(long h) {
		PullDecoders.Session s = PullDecoders.get(h);
		return s instanceof AdtsSession ? ((AdtsSession) s).mBitrate : 0;
	}

	public static int getBitsPerSample(long h) {
		return 16;
	}
}
