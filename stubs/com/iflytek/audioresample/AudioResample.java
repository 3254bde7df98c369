package com.iflytek.audioresample;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stands in for the maker's native resampling and mixing library, written plainly: 16-bit
 * little-endian PCM, linear interpolation for resampling.
 */
public class AudioResample {

	private static final int WAV_HEADER = 44;

	/**
	 * Joins a left and a right mono WAV file (the rate is read from the left one's header; the
	 * data runs from byte 44 to the end) into one mono raw PCM file at outRate, each output
	 * sample the mean of the two channels. The output holds round(n * outRate / inRate) samples.
	 * @return 0 on success, -1 on failure
	 */
	public static int resampleStereo(String leftWav, String rightWav, int outRate, String outPath) {
		if (leftWav == null || rightWav == null || outPath == null || outRate <= 0) {
			return -1;
		}
		try {
			short[] l = readWavData(leftWav);
			short[] r = readWavData(rightWav);
			int inRate = readRate(leftWav);
			if (inRate <= 0) {
				return -1;
			}
			int n = Math.min(l.length, r.length);
			short[] mono = new short[n];
			for (int i = 0; i < n; i++) {
				mono[i] = (short) ((l[i] + r[i]) / 2);
			}
			short[] out = resample(mono, inRate, outRate);
			writePcm(outPath, out, out.length);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Linear-interpolation resampling of mono samples; the result holds
	 * round(in.length * outRate / inRate) samples.
	 */
	public static short[] resample(short[] in, int inRate, int outRate) {
		int outLen = (int) Math.round((double) in.length * outRate / inRate);
		short[] out = new short[outLen];
		if (in.length == 0) {
			return out;
		}
		double step = (double) inRate / outRate;
		for (int i = 0; i < outLen; i++) {
			double pos = i * step;
			int p = (int) pos;
			if (p >= in.length - 1) {
				out[i] = in[in.length - 1];
			} else {
				double f = pos - p;
				out[i] = (short) Math.round(in[p] * (1 - f) + in[p + 1] * f);
			}
		}
		return out;
	}

	/**
	 * Mixes the background PCM into the foreground one: out = fg + ratio * bg, clipped to 16
	 * bits. The output is as long as the foreground; a shorter background starts over.
	 * @return 0 on success, -1 on failure
	 */
	public static int mixAudio(String fgPath, String bgPath, String outPath, float ratio) throws IOException {
		if (fgPath == null || bgPath == null || outPath == null) {
			return -1;
		}
		File bgFile = new File(bgPath);
		if (!new File(fgPath).exists() || !bgFile.exists() || bgFile.length() < 2) {
			return -1;
		}
		short[] bg = readPcm(bgPath, 0);
		InputStream fg = new BufferedInputStream(new FileInputStream(fgPath));
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath));
		try {
			int bgPos = 0;
			int lo;
			while ((lo = fg.read()) >= 0) {
				int hi = fg.read();
				if (hi < 0) {
					break;
				}
				int v = (short) (lo | (hi << 8)) + Math.round(ratio * bg[bgPos]);
				bgPos = (bgPos + 1) % bg.length;
				if (v > Short.MAX_VALUE) {
					v = Short.MAX_VALUE;
				} else if (v < Short.MIN_VALUE) {
					v = Short.MIN_VALUE;
				}
				out.write(v & 0xff);
				out.write((v >> 8) & 0xff);
			}
		} finally {
			fg.close();
			out.close();
		}
		return 0;
	}

	private static int readRate(String wav) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(wav, "r");
		try {
			if (raf.length() < WAV_HEADER) {
				return -1;
			}
			raf.seek(24);
			int b0 = raf.read(), b1 = raf.read(), b2 = raf.read(), b3 = raf.read();
			return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
		} finally {
			raf.close();
		}
	}

	private static short[] readWavData(String wav) throws IOException {
		return readPcm(wav, WAV_HEADER);
	}

	/** 16-bit little-endian samples of a file, after skip header bytes. */
	public static short[] readPcm(String path, int skip) throws IOException {
		File f = new File(path);
		long len = f.length() - skip;
		if (len < 0) {
			throw new IOException("short file " + path);
		}
		byte[] b = new byte[(int) len];
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
		try {
			in.skipBytes(skip);
			in.readFully(b);
		} finally {
			in.close();
		}
		short[] s = new short[b.length / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
		}
		return s;
	}

	/** Writes the first n samples as 16-bit little-endian PCM. */
	public static void writePcm(String path, short[] s, int n) throws IOException {
		byte[] b = new byte[n * 2];
		for (int i = 0; i < n; i++) {
			b[2 * i] = (byte) s[i];
			b[2 * i + 1] = (byte) (s[i] >> 8);
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(b);
		} finally {
			out.close();
		}
	}
}
