/*
 * Converts 16-bit little-endian values between byte, short and float arrays, with each pair stored
 * low byte first. The alpha variants scale each value, and they and the float-to-integer paths
 * clamp to MIN_SHORT_VALUE..MAX_SHORT_VALUE.
 */
package com.iflytek.utility;

public class DataConvert {

	public static final int MAX_BYTE_VALUE = 127;
	public static final int MIN_BYTE_VALUE = -128;
	public static final int MAX_SHORT_VALUE = 31128;
	public static final int MIN_SHORT_VALUE = -31129;

	/**
	 * Reads len bytes; an odd trailing byte is ignored because retLen = len / 2. Example: {0x34,
	 * 0x12} gives 0x1234.
	 */
	public static short[] byte2short(byte[] in, int len) {
		int retLen = len / 2;
		short[] out = new short[retLen];
		for (int i = 0; i < retLen; i++) {
			byte v1 = in[i * 2];
			byte v2 = in[i * 2 + 1];
			// Masking with 0xff stops sign extension: v1 = (byte) 0xFF adds 255, not -1.
			short v = (short) ((v2 << 8 & 0xff00) + (v1 & 0xff));
			out[i] = v;
		}
		return out;
	}

	/**
	 * Same decoding into a caller array, which needs at least len / 2 slots.
	 */
	public static short[] byte2short(byte[] in, int len, short[] out) {
		int retLen = len / 2;
		for (int i = 0; i < retLen; i++) {
			byte v1 = in[i * 2];
			byte v2 = in[i * 2 + 1];
			short v = (short) ((v2 << 8 & 0xff00) + (v1 & 0xff));
			out[i] = v;
		}
		return out;
	}

	public static short[] byte2short(byte[] in, int len, short[] out, float alpha) {
		int retLen = len / 2;
		for (int i = 0; i < retLen; i++) {
			int vv;
			byte v1 = in[i * 2];
			byte v2 = in[i * 2 + 1];
			short v = (short) ((v2 << 8 & 0xff00) + (v1 & 0xff));
			vv = v;
			// Example: v = 20000 with alpha 2.0 gives 40000, which is then clamped to
			// MAX_SHORT_VALUE.
			vv = (int) ((float) vv * alpha);
			if (vv > MAX_SHORT_VALUE)
				vv = MAX_SHORT_VALUE;
			if (vv < MIN_SHORT_VALUE)
				vv = MIN_SHORT_VALUE;
			out[i] = (short) vv;
		}
		return out;
	}

	/**
	 * Writes 2 * len bytes into out, so out must be at least that long; 0x1234 becomes {0x34,
	 * 0x12}.
	 */
	public static byte[] short2byte(short[] in, int len, byte[] out) {
		for (int i = 0; i < len; i++) {
			short v = in[i];
			out[i * 2] = (byte) (v & 0xff);
			out[i * 2 + 1] = (byte) (v >> 8 & 0xff);
		}

		return out;
	}

	public static byte[] short2byte(short[] in, int len, byte[] out, float alpha) {
		for (int i = 0; i < len; i++) {
			int v = in[i];
			v = (int) ((float) v * alpha);
			if (v > MAX_SHORT_VALUE)
				v = MAX_SHORT_VALUE;
			else if (v < MIN_SHORT_VALUE)
				v = MIN_SHORT_VALUE;
			out[i * 2] = (byte) (v & 0xff);
			out[i * 2 + 1] = (byte) (v >> 8 & 0xff);
		}
		return out;
	}

	public static void short2float(short[] pInBuf, float[] fOutBuf,
			int nSampleNum) {
		for (int i = 0; i < nSampleNum; i++) {
			fOutBuf[i] = pInBuf[i];
		}
	}

	public static void byte2float(byte[] in, int len, float[] out) {
		int retLen = len / 2;
		for (int i = 0; i < retLen; i++) {
			byte v1 = in[i * 2];
			byte v2 = in[i * 2 + 1];
			// The short cast restores the sign before widening, so {0x00, 0x80} gives -32768.0.
			float v = (float) (short) ((v2 << 8 & 0xff00) + (v1 & 0xff));
			out[i] = v;
		}
	}

	public static void float2short(float[] pInBuf, short[] fOutBuf,
			int nSampleNum) {
		int value;
		for (int i = 0; i < nSampleNum; i++) {
			// The int cast truncates toward zero (1.9f gives 1, -1.9f gives -1) before clamping.
			value = (int) pInBuf[i];
			if (value > MAX_SHORT_VALUE)
				value = MAX_SHORT_VALUE;
			else if (value < MIN_SHORT_VALUE)
				value = MIN_SHORT_VALUE;
			fOutBuf[i] = (short) value;
		}
	}

	/**
	 * Clamps like float2short, then splits like short2byte; fOutBuf needs 2 * nSampleNum bytes.
	 */
	public static void float2byte(float[] pInBuf, byte[] fOutBuf,
			int nSampleNum) {
		int value;
		short v;
		for (int i = 0; i < nSampleNum; i++) {
			value = (int) pInBuf[i];
			if (value > MAX_SHORT_VALUE)
				value = MAX_SHORT_VALUE;
			else if (value < MIN_SHORT_VALUE)
				value = MIN_SHORT_VALUE;
			v = (short) value;
			fOutBuf[i * 2] = (byte) (v & 0xff);
			fOutBuf[i * 2 + 1] = (byte) (v >> 8 & 0xff);
		}

	}
}
