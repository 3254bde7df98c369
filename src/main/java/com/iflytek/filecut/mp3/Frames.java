package com.iflytek.filecut.mp3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The MPEG audio frames of an MP3 file: where each one starts and at what time.
 */
public class Frames {
	private static final int[][] BITRATES = {
			{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 }, // MPEG1 layer I
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 }, // MPEG1 layer II
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 }, // MPEG1 layer III
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 }, // MPEG2 layer I
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } }; // MPEG2 layer II, III
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

	/**
	 * Byte offset of each frame, and one more entry for the end of the last frame
	 */
	private long[] offsets = new long[0];

	/**
	 * Start time of each frame in milliseconds, and the total length as the last entry
	 */
	private double[] times = new double[0];

	private int count;

	public Frames(MP3FileCutter cutter) throws IOException, MP3Exception {
		File file = new File(cutter.getPath());
		long end = cutter.getLength();
		if (hasId3v1(file)) {
			// The ID3v1 tag fills the last 128 bytes and is left out of the scan.
			end -= 128;
		}
		scan(file, cutter.getFrameOffset(), end);
		if (count == 0) {
			throw new MP3Exception("No MP3 frame found");
		}
	}

	private static boolean hasId3v1(File file) throws IOException {
		if (file.length() < 128) {
			return false;
		}
		java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r");
		try {
			raf.seek(file.length() - 128);
			return raf.read() == 'T' && raf.read() == 'A' && raf.read() == 'G';
		} finally {
			raf.close();
		}
	}

	private void scan(File file, long start, long end) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			long pos = 0;
			// A start past the end of the file leaves no frames, and the constructor throws.
			if (skip(in, start) < start) {
				return;
			}
			pos = start;
			byte[] h = new byte[4];
			double time = 0;
			// Marking before each 4-byte read lets a failed header be rewound, so the scan moves
			// on by one byte only.
			in.mark(4);
			while (pos + 4 <= end && in.read(h) == 4) {
				int length = frameLength(h);
				if (length <= 0 || pos + length > end) {
					// not a frame header: step one byte on
					in.reset();
					skip(in, 1);
					pos++;
					in.mark(4);
					continue;
				}
				add(pos, time);
				time += frameTime(h);
				skip(in, length - 4);
				pos += length;
				in.mark(4);
			}
			// The end offset and total time go in as one last entry. count excludes it, so
			// offsets[count] and times[count] describe the end.
			add(pos, time);
			count--;
		} finally {
			in.close();
		}
	}

	/**
	 * Skips n bytes (a buffered stream may skip fewer a call).
	 */
	private static long skip(InputStream in, long n) throws IOException {
		long done = 0;
		while (done < n) {
			long s = in.skip(n - done);
			if (s <= 0) {
				if (in.read() < 0) {
					break;
				}
				s = 1;
			}
			done += s;
		}
		return done;
	}

	private void add(long offset, double time) {
		if (count == offsets.length) {
			// Grows by doubling, starting from at least 64.
			long[] o = new long[Math.max(64, count * 2)];
			double[] t = new double[o.length];
			System.arraycopy(offsets, 0, o, 0, count);
			System.arraycopy(times, 0, t, 0, count);
			offsets = o;
			times = t;
		}
		offsets[count] = offset;
		times[count] = time;
		count++;
	}

	public int getFrameCount() {
		return count;
	}

	/**
	 * Total length in milliseconds
	 */
	public long getDuration() {
		return (long) times[count];
	}

	/**
	 * Byte offset of the first frame that starts at or after time (ms); the end of the last frame
	 * for a time past the end.
	 */
	public long time2offset(long time) {
		// Lower-bound search over the count frame starts plus the end entry; lo may reach count
		// and give the end offset. Example: starts at 0, 26.1 and 52.2 ms with time 30 give frame
		// 2.
		int lo = 0, hi = count;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (times[mid] < time) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		return offsets[lo];
	}

	private static int version(byte[] h) {
		return (h[1] >> 3) & 3; // 0: MPEG2.5, 2: MPEG2, 3: MPEG1
	}

	/** Sample rate in Hz of the frame with this header. */
	public static int sampleRate(byte[] h) {
		int v = version(h);
		// MPEG2 halves the MPEG1 rate and MPEG2.5 quarters it, e.g. 44100 becomes 22050 or 11025.
		return SAMPLE_RATES[(h[2] >> 2) & 3] >> (v == 3 ? 0 : v == 2 ? 1 : 2);
	}

	/** Bit rate in kbit/s of the frame with this header. */
	public static int bitrateKbps(byte[] h) {
		int layer = (h[1] >> 1) & 3;
		int index = (h[2] >> 4) & 0xf;
		return version(h) == 3 ? BITRATES[3 - layer][index] : BITRATES[layer == 3 ? 3 : 4][index];
	}

	/** PCM samples per channel in the frame with this header. */
	public static int samplesPerFrame(byte[] h) {
		int layer = (h[1] >> 1) & 3;
		return layer == 3 ? 384 : (layer == 1 && version(h) != 3) ? 576 : 1152;
	}

	/**
	 * Length in bytes of the frame with this header, 0 if it is no valid header.
	 */
	public static int frameLength(byte[] h) {
		if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
			return 0;
		}
		int v = version(h);
		int layer = (h[1] >> 1) & 3; // 1: III, 2: II, 3: I
		int index = (h[2] >> 4) & 0xf;
		// Rejects a reserved version, a reserved layer, the free and invalid bit-rate indices and
		// the reserved sample-rate index.
		if (v == 1 || layer == 0 || index == 0 || index == 15 || ((h[2] >> 2) & 3) == 3) {
			return 0;
		}
		int bitrate = bitrateKbps(h) * 1000;
		int rate = sampleRate(h);
		int padding = (h[2] >> 1) & 1;
		if (layer == 3) {
			return (12 * bitrate / rate + padding) * 4;
		}
		if (layer == 1 && v != 3) {
			return 72 * bitrate / rate + padding;
		}
		return 144 * bitrate / rate + padding;
	}

	/**
	 * Duration of the frame with this header in milliseconds.
	 */
	static double frameTime(byte[] h) {
		// Example: 1152 samples at 44100 Hz last about 26.12 ms.
		return samplesPerFrame(h) * 1000.0 / sampleRate(h);
	}
}
