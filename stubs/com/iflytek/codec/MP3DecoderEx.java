package com.iflytek.codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the maker's native MP3 decoder with handles: decoding is handed on to JLayer
 * (through Mp3Stream); divideStereoPcm splits interleaved 16-bit stereo PCM into two mono files.
 */
public class MP3DecoderEx {
	private static final Map<Integer, Mp3Stream> sStreams = new HashMap<Integer, Mp3Stream>();
	private static int sNext = 0;

	/** @return a handle (0 or more) */
	public static synchronized int init(int bufSize) {
		int h = sNext++;
		sStreams.put(h, new Mp3Stream());
		return h;
	}

	public static synchronized int unInit(int handle) {
		return sStreams.remove(handle) != null ? 0 : -1;
	}

	/** @return PCM bytes written to out, or -1 */
	public static synchronized int decode(int handle, byte[] in, int inSize, byte[] out, boolean isEndFrame) {
		Mp3Stream s = sStreams.get(handle);
		if (s == null || in == null || out == null) {
			return -1;
		}
		ByteArrayOutputStream pcm = new ByteArrayOutputStream(out.length);
		int n = s.feed(in, 0, inSize, pcm);
		if (n < 0) {
			return -1;
		}
		n = Math.min(n, out.length);
		System.arraycopy(pcm.toByteArray(), 0, out, 0, n);
		return n;
	}

	/**
	 * Like decode, with the channels apart (a mono stream fills both).
	 * @return PCM bytes written to each of outLeft and outRight, or -1
	 */
	public static synchronized int decodeStereo(int handle, byte[] in, int inSize, byte[] outLeft, byte[] outRight,
			boolean isEndFrame) {
		Mp3Stream s = sStreams.get(handle);
		if (s == null || in == null || outLeft == null || outRight == null) {
			return -1;
		}
		ByteArrayOutputStream pcm = new ByteArrayOutputStream(outLeft.length * 2);
		int n = s.feed(in, 0, inSize, pcm);
		if (n < 0) {
			return -1;
		}
		byte[] b = pcm.toByteArray();
		int frame = s.getChannels() == 2 ? 4 : 2;
		int w = 0;
		for (int i = 0; i + frame <= n && w + 2 <= outLeft.length && w + 2 <= outRight.length; i += frame) {
			outLeft[w] = b[i];
			outLeft[w + 1] = b[i + 1];
			outRight[w] = b[i + frame - 2];
			outRight[w + 1] = b[i + frame - 1];
			w += 2;
		}
		return w;
	}

	/** Milliseconds decoded so far. */
	public static synchronized long getProgress(int handle) {
		Mp3Stream s = sStreams.get(handle);
		return s == null ? 0 : s.getProgress();
	}

	/**
	 * Splits bytes [start, end) of an interleaved 16-bit stereo PCM file into a left and a right
	 * mono file. start and end are taken down to whole sample frames.
	 * @return 0 on success, -1 on failure
	 */
	public static int divideStereoPcm(String stereoPath, String leftPath, String rightPath, int start, int end) {
		if (stereoPath == null || leftPath == null || rightPath == null || start < 0 || end <= start) {
			return -1;
		}
		start -= start % 4;
		InputStream in = null;
		OutputStream l = null;
		OutputStream r = null;
		try {
			in = new BufferedInputStream(new FileInputStream(stereoPath));
			l = new BufferedOutputStream(new FileOutputStream(leftPath));
			r = new BufferedOutputStream(new FileOutputStream(rightPath));
			long skipped = 0;
			while (skipped < start) {
				long n = in.skip(start - skipped);
				if (n <= 0) {
					return -1;
				}
				skipped += n;
			}
			int remain = (end - start) / 4 * 4;
			byte[] buf = new byte[4096];
			while (remain > 0) {
				int want = Math.min(buf.length, remain);
				int got = 0;
				while (got < want) {
					int n = in.read(buf, got, want - got);
					if (n < 0) {
						break;
					}
					got += n;
				}
				got -= got % 4;
				if (got <= 0) {
					break;
				}
				for (int i = 0; i < got; i += 4) {
					l.write(buf, i, 2);
					r.write(buf, i + 2, 2);
				}
				remain -= got;
			}
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			closeQuietly(in);
			closeQuietly(l);
			closeQuietly(r);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
