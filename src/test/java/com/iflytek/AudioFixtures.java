package com.iflytek;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.os.Environment;

import org.robolectric.shadows.ShadowStatFs;

/**
 * Audio made in the tests: tones as 16-bit little-endian PCM, and what the tests measure on it.
 */
public final class AudioFixtures {
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private AudioFixtures() {
	}

	/** Mono tone, amplitude 12000. */
	public static byte[] tone(double freq, int rate, int samples) {
		// Two bytes a sample. For example, 44100 samples give 88200 bytes.
		byte[] b = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			// An amplitude of 12000 stays below the short range of 32767, so the cast never wraps.
			// The cast drops the fraction toward zero.
			short v = (short) (12000 * Math.sin(2 * Math.PI * freq * i / rate));
			// The low byte comes first (little-endian). The byte cast keeps only the low 8 bits.
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		return b;
	}

	/** Stereo tone: freqL on the left, freqR on the right. */
	public static byte[] stereoTone(double freqL, double freqR, int rate, int samples) {
		byte[] l = tone(freqL, rate, samples);
		byte[] r = tone(freqR, rate, samples);
		// Four bytes a frame: the left sample, then the right, each low byte first.
		byte[] b = new byte[samples * 4];
		for (int i = 0; i < samples; i++) {
			b[4 * i] = l[2 * i];
			b[4 * i + 1] = l[2 * i + 1];
			b[4 * i + 2] = r[2 * i];
			b[4 * i + 3] = r[2 * i + 1];
		}
		return b;
	}

	public static short sample(byte[] pcm, int index) {
		// The low byte is masked with 0xff so its sign bit does not spread. The high byte keeps
		// its sign, so bytes 0x30, 0xF8 give -2000.
		return (short) ((pcm[2 * index] & 0xff) | (pcm[2 * index + 1] << 8));
	}

	/** Dominant frequency of mono PCM samples [from, from+count), from zero crossings. */
	public static double frequency(byte[] pcm, int from, int count, int rate) {
		int crossings = 0;
		// Starts one past from, because each sample is compared with the one before it. count
		// samples give count - 1 pairs.
		for (int i = from + 1; i < from + count; i++) {
			if ((sample(pcm, i - 1) < 0) != (sample(pcm, i) < 0)) {
				crossings++;
			}
		}
		// A sine crosses zero twice a cycle. 440 Hz over 44100 samples gives about 880 crossings,
		// which gives 440. A count of zero gives NaN.
		return crossings / 2.0 * rate / count;
	}

	/** Root mean square of mono PCM samples [from, from+count). */
	public static double rms(byte[] pcm, int from, int count) {
		double sum = 0;
		for (int i = from; i < from + count; i++) {
			double v = sample(pcm, i);
			sum += v * v;
		}
		// A count of zero gives NaN.
		return Math.sqrt(sum / count);
	}

	public static File write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return f;
	}

	public static byte[] read(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Gives the shadowed SD card 1 GB of free space. */
	public static void freeSdCard() {
		// 262144 blocks of the shadow's 4096-byte block make 1 GiB, registered as the total, free
		// and available counts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}
}
