package com.iflytek.utility;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the 44-byte header of a PCM WAV file.
 */
public class WavHeaderHelper {
	public static final int HEADER_SIZE = 44;

	/**
	 * Writes the header at the start of the file, for dataLen bytes of PCM data.
	 */
	public static void addWavHeader(RandomAccessFile raf, int dataLen, int channels, int sampleRate, int bitsPerSample)
			throws IOException {
		// Seeks to 0 so the header can be rewritten once dataLen is known; the file position is
		// left at byte 44.
		raf.seek(0);
		raf.write(getWavHeader(dataLen, channels, sampleRate, bitsPerSample));
	}

	public static byte[] getWavHeader(int dataLen, int channels, int sampleRate, int bitsPerSample) {
		// For example, 16000 Hz mono 16-bit gives a byteRate of 32000 and a blockAlign of 2.
		int byteRate = sampleRate * channels * bitsPerSample / 8;
		int blockAlign = channels * bitsPerSample / 8;
		byte[] h = new byte[HEADER_SIZE];
		putText(h, 0, "RIFF");
		// The RIFF size counts everything after this field: the 36 remaining header bytes plus the
		// data.
		putInt(h, 4, dataLen + 36);
		putText(h, 8, "WAVE");
		putText(h, 12, "fmt ");
		// 16 is the size of the PCM fmt chunk; format code 1 means PCM.
		putInt(h, 16, 16);
		putShort(h, 20, 1);
		putShort(h, 22, channels);
		putInt(h, 24, sampleRate);
		putInt(h, 28, byteRate);
		putShort(h, 32, blockAlign);
		putShort(h, 34, bitsPerSample);
		putText(h, 36, "data");
		putInt(h, 40, dataLen);
		return h;
	}

	private static void putText(byte[] b, int off, String s) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	/**
	 * WAV fields are little-endian, so the low byte is written first.
	 */
	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
