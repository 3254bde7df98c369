package com.iflytek.codec.aac;

import com.iflytek.codec.AacRawDecoder;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.PullDecoders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the maker's native pull-mode M4A decoder: reads the MP4 file from the registered
 * stream, finds the AAC track (esds, stsz, stsc, stco/co64, mdhd) and decodes its samples with
 * Debian's faad2 (through AacRawDecoder).
 */
public class FAADM4ADecoder {

	static class M4ASession extends PullDecoders.Session {
		private byte[] mFile;
		private byte[] mAsc;
		private int[] mSizes;
		private long[] mChunkOffsets;
		private int[][] mStsc;
		private long mTimescale;
		private long mDuration;

		@Override
		protected int run() throws IOException {
			InputStream in = input();
			ByteArrayOutputStream all = new ByteArrayOutputStream(1 << 20);
			byte[] buf = new byte[8192];
			int n;
			while (!isStopped() && (n = in.read(buf)) >= 0) {
				all.write(buf, 0, n);
			}
			if (isStopped()) {
				return BaseAudioDecoder.ERROR_USER_CANCELED;
			}
			mFile = all.toByteArray();
			parseBoxes(0, mFile.length);
			if (mAsc == null || mSizes == null || mChunkOffsets == null || mStsc == null) {
				return BaseAudioDecoder.ERROR_FILE_FORMAT;
			}
			if (mTimescale > 0) {
				setDuration(mDuration * 1000 / mTimescale);
			}
			AacRawDecoder dec = AacRawDecoder.open(mAsc);
			if (dec == null) {
				return BaseAudioDecoder.ERROR_DECODER_INIT_FAILED;
			}
			try {
				byte[] pcm = new byte[2048 * 8 * 2];
				int sample = 0;
				for (int c = 0; c < mChunkOffsets.length && !isStopped(); c++) {
					int perChunk = samplesInChunk(c + 1);
					long off = mChunkOffsets[c];
					for (int k = 0; k < perChunk && sample < mSizes.length; k++, sample++) {
						int size = mSizes[sample];
						if (off + size > mFile.length) {
							return BaseAudioDecoder.ERROR_FILE_FORMAT;
						}
						int got = dec.decode(mFile, (int) off, size, pcm);
						if (got > 0) {
							setFormat(dec.sampleRate(), dec.channels());
							emit(pcm, got, got / 2 / Math.max(1, dec.channels()));
						}
						off += size;
					}
				}
			} finally {
				dec.close();
			}
			return BaseAudioDecoder.ERROR_NONE;
		}

		private int samplesInChunk(int chunk) {
			int v = 0;
			for (int[] e : mStsc) {
				if (e[0] <= chunk) {
					v = e[1];
				}
			}
			return v;
		}

		private long u32(int p) {
			return ((mFile[p] & 0xffL) << 24) | ((mFile[p + 1] & 0xff) << 16) | ((mFile[p + 2] & 0xff) << 8)
					| (mFile[p + 3] & 0xff);
		}

		private void parseBoxes(int start, int end) {
			int p = start;
			while (p + 8 <= end) {
				long size = u32(p);
				String type = new String(mFile, p + 4, 4);
				int header = 8;
				if (size == 1 && p + 16 <= end) {
					size = (u32(p + 8) << 32) | u32(p + 12);
					header = 16;
				} else if (size == 0) {
					size = end - p;
				}
				if (size < header || p + size > end) {
					return;
				}
				int body = p + header;
				int boxEnd = (int) (p + size);
				if (type.equals("moov") || type.equals("trak") || type.equals("mdia") || type.equals("minf")
						|| type.equals("stbl")) {
					parseBoxes(body, boxEnd);
				} else if (type.equals("mdhd")) {
					int version = mFile[body] & 0xff;
					if (version == 1) {
						mTimescale = u32(body + 20);
						mDuration = (u32(body + 24) << 32) | u32(body + 28);
					} else {
						mTimescale = u32(body + 12);
						mDuration = u32(body + 16);
					}
				} else if (type.equals("stsd")) {
					// full box header, entry count, then the sample entry (mp4a: 36 bytes before its boxes)
					int entry = body + 8;
					if (entry + 8 <= boxEnd && new String(mFile, entry + 4, 4).equals("mp4a")) {
						parseBoxes(entry + 8 + 28, (int) Math.min(boxEnd, entry + u32(entry)));
					}
				} else if (type.equals("esds")) {
					mAsc = findAsc(body + 4, boxEnd);
				} else if (type.equals("stsz")) {
					int fixed = (int) u32(body + 4);
					int count = (int) u32(body + 8);
					mSizes = new int[count];
					for (int i = 0; i < count; i++) {
						mSizes[i] = fixed != 0 ? fixed : (int) u32(body + 12 + 4 * i);
					}
				} else if (type.equals("stco")) {
					int count = (int) u32(body + 4);
					mChunkOffsets = new long[count];
					for (int i = 0; i < count; i++) {
						mChunkOffsets[i] = u32(body + 8 + 4 * i);
					}
				} else if (type.equals("co64")) {
					int count = (int) u32(body + 4);
					mChunkOffsets = new long[count];
					for (int i = 0; i < count; i++) {
						mChunkOffsets[i] = (u32(body + 8 + 8 * i) << 32) | u32(body + 12 + 8 * i);
					}
				} else if (type.equals("stsc")) {
					int count = (int) u32(body + 4);
					mStsc = new int[count][2];
					for (int i = 0; i < count; i++) {
						mStsc[i][0] = (int) u32(body + 8 + 12 * i);
						mStsc[i][1] = (int) u32(body + 12 + 12 * i);
					}
				}
				p = boxEnd;
			}
		}

		/** The DecoderSpecificInfo (tag 5) inside the ES descriptor. */
		private byte[] findAsc(int p, int end) {
			while (p + 2 <= end) {
				int tag = mFile[p++] & 0xff;
				int len = 0;
				for (int i = 0; i < 4 && p < end; i++) {
					int b = mFile[p++] & 0xff;
					len = (len << 7) | (b & 0x7f);
					if ((b & 0x80) == 0) {
						break;
					}
				}
				if (tag == 0x03) {
					int flags = mFile[p + 2] & 0xff;
					p += 3;
					if ((flags & 0x80) != 0) {
						p += 2;
					}
					if ((flags & 0x40) != 0) {
						p += 1 + (mFile[p] & 0xff);
					}
					if ((flags & 0x20) != 0) {
						p += 2;
					}
				} else if (tag == 0x04) {
					p += 13;
				} else if (tag == 0x05) {
					byte[] asc = new byte[len];
					System.arraycopy(mFile, p, asc, 0, len);
					return asc;
				} else {
					p += len;
				}
			}
			return null;
		}
	}

	public static long initDecoder() {
		return PullDecoders.add(new M4ASession());
	}

	public static void unInitDecoder(long h) {
		PullDecoders.remove(h);
	}

	public static boolean registerInputStream(long h, InputStream in) {
		return PullDecoders.setInput(h, in);
	}

	public static boolean registerOutputStream(long h, OutputStream out) {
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

	public static long getDuration(long h) {
		return PullDecoders.duration(h);
	}

	public static long getSampleRate(long h) {
		return PullDecoders.sampleRate(h);
	}

	public static int getChannelCount(long h) {
		return PullDecoders.channels(h);
	}

	public static int getBitsPerSample(long h) {
		return 16;
	}
}
