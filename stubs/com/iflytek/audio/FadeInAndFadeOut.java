package com.iflytek.audio;

/**
 * Stands in for the maker's native fade library, written plainly: a linear gain ramp over
 * 16-bit little-endian interleaved PCM.
 */
public class FadeInAndFadeOut {
	public static final int FADE_IN = 1;
	public static final int FADE_OUT = 2;

	/**
	 * Applies a fade to data in place. Positions are in bytes.
	 * Fade in (type 1): pos is how far into the fade the first byte of data lies; a sample
	 * frame at byte pos+j gets the gain (pos+j)/len, and 1 from len on.
	 * Fade out (type 2): pos is how many bytes are left to the end at the first byte of data;
	 * a sample frame at byte j gets the gain (pos-j)/len, kept within 0 and 1.
	 * @return 0, or -1 for bad arguments
	 */
	public static int fadeProcess(byte[] data, int pos, int len, int type, int channels) {
		if (data == null || len <= 0 || channels <= 0 || (type != FADE_IN && type != FADE_OUT)) {
			return -1;
		}
		int frame = 2 * channels;
		for (int j = 0; j + frame <= data.length; j += frame) {
			double gain;
			if (type == FADE_IN) {
				gain = (double) (pos + j) / len;
			} else {
				gain = (double) (pos - j) / len;
			}
			if (gain >= 1) {
				if (type == FADE_IN) {
					break;
				}
				continue;
			}
			if (gain < 0) {
				gain = 0;
			}
			for (int c = 0; c < frame; c += 2) {
				int i = j + c;
				short v = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
				int w = (int) Math.round(v * gain);
				data[i] = (byte) w;
				data[i + 1] = (byte) (w >> 8);
			}
		}
		return 0;
	}
}
