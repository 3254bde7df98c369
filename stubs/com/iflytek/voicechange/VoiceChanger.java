package com.iflytek.voicechange;

import java.io.IOException;

import com.iflytek.audioresample.AudioResample;

/**
 * Stands in for the maker's native voice changer, written plainly for 16-bit little-endian mono
 * PCM at the recording rate (16000 Hz): pitch by WSOLA time stretching and resampling, a robot
 * effect by ring modulation, an echo, and the average pitch of a voice by autocorrelation.
 */
public class VoiceChanger {
	public static final int SAMPLE_RATE = 16000;

	private static double sRobotPhase = 0;

	/**
	 * Adds an effect to len bytes of buf in place (every effect type gives the robot voice: a
	 * 60 Hz ring modulation).
	 */
	public static synchronized int addEffect(byte[] buf, int len, int effectType) {
		if (buf == null) {
			return -1;
		}
		double step = 2 * Math.PI * 60 / SAMPLE_RATE;
		for (int i = 0; i + 1 < len; i += 2) {
			short v = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
			int w = (int) Math.round(v * Math.sin(sRobotPhase));
			sRobotPhase += step;
			if (sRobotPhase > 2 * Math.PI) {
				sRobotPhase -= 2 * Math.PI;
			}
			buf[i] = (byte) w;
			buf[i + 1] = (byte) (w >> 8);
		}
		return len;
	}

	/** Writes in with an echo (200 ms delay, 0.4 feedback) to out. @return bytes written or -1 */
	public static int addEcho(String inPath, String outPath) {
		try {
			short[] s = AudioResample.readPcm(inPath, 0);
			int delay = SAMPLE_RATE / 5;
			int[] y = new int[s.length];
			for (int i = 0; i < s.length; i++) {
				y[i] = s[i] + (i >= delay ? (int) (0.4 * y[i - delay]) : 0);
			}
			short[] out = new short[s.length];
			for (int i = 0; i < s.length; i++) {
				out[i] = clip(y[i]);
			}
			AudioResample.writePcm(outPath, out, out.length);
			return out.length * 2;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Average pitch in Hz of the voiced parts of a raw PCM file, 0 if none. */
	public static int getAvgFreqParamOnFile(String path) {
		try {
			return Math.round(avgFreq(AudioResample.readPcm(path, 0)));
		} catch (IOException e) {
			return 0;
		}
	}

	/** Average pitch in Hz of the voiced parts of len bytes of PCM, 0 if none. */
	public static float getAvgFreqParam(byte[] buf, int len) {
		if (buf == null || len <= 0) {
			return 0;
		}
		return avgFreq(toShorts(buf, Math.min(len, buf.length)));
	}

	/**
	 * Changes the pitch by pitch semitones (the length kept) and the playing rate by rate
	 * percent (pitch and speed together, as a tape played faster), from in to out.
	 * @return bytes written, or -1
	 */
	public static int voiceChangeOnFile(String inPath, String outPath, int pitch, int rate) {
		try {
			short[] s = AudioResample.readPcm(inPath, 0);
			double p = Math.pow(2, pitch / 12.0);
			double r = 1 + rate / 100.0;
			if (r <= 0.05) {
				return -1;
			}
			short[] stretched = p == 1 ? s : stretch(s, p);
			short[] out = resample(stretched, p * r);
			AudioResample.writePcm(outPath, out, out.length);
			return out.length * 2;
		} catch (IOException e) {
			return -1;
		}
	}

	/** WSOLA: makes the sound factor times longer keeping its pitch. */
	static short[] stretch(short[] in, double factor) {
		int w = SAMPLE_RATE / 25; // 40 ms
		int hs = w / 2;
		double ha = hs / factor;
		int search = w / 4;
		int outLen = (int) (in.length * factor);
		double[] out = new double[outLen + w];
		double[] norm = new double[outLen + w];
		double[] win = new double[w];
		for (int i = 0; i < w; i++) {
			win[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / w);
		}
		int prev = 0;
		for (int k = 0; k * hs < outLen; k++) {
			int ideal = (int) Math.round(k * ha);
			int pos = ideal;
			if (k > 0) {
				int natural = prev + hs;
				double best = -Double.MAX_VALUE;
				for (int d = -search; d <= search; d++) {
					int c = ideal + d;
					if (c < 0 || c + w > in.length || natural + w > in.length) {
						continue;
					}
					double corr = 0;
					for (int i = 0; i < w; i += 2) {
						corr += (double) in[c + i] * in[natural + i];
					}
					if (corr > best) {
						best = corr;
						pos = c;
					}
				}
			}
			if (pos + w > in.length) {
				pos = Math.max(0, in.length - w);
			}
			int o = k * hs;
			for (int i = 0; i < w && pos + i < in.length; i++) {
				out[o + i] += in[pos + i] * win[i];
				norm[o + i] += win[i];
			}
			prev = pos;
		}
		short[] res = new short[outLen];
		for (int i = 0; i < outLen; i++) {
			res[i] = clip((int) Math.round(norm[i] > 1e-3 ? out[i] / norm[i] : out[i]));
		}
		return res;
	}

	/** Reads in at step speed (linear interpolation): pitch times step, length over step. */
	static short[] resample(short[] in, double step) {
		if (step == 1) {
			return in;
		}
		int n = (int) (in.length / step);
		short[] out = new short[n];
		for (int i = 0; i < n; i++) {
			double pos = i * step;
			int p = (int) pos;
			double f = pos - p;
			int a = in[Math.min(p, in.length - 1)];
			int b = in[Math.min(p + 1, in.length - 1)];
			out[i] = (short) Math.round(a * (1 - f) + b * f);
		}
		return out;
	}

	static float avgFreq(short[] s) {
		int frame = SAMPLE_RATE / 25;
		int minLag = SAMPLE_RATE / 600;
		int maxLag = SAMPLE_RATE / 60;
		double sum = 0;
		int count = 0;
		for (int start = 0; start + frame + maxLag <= s.length; start += frame) {
			double energy = 0;
			for (int i = 0; i < frame; i++) {
				energy += (double) s[start + i] * s[start + i];
			}
			if (energy / frame < 300 * 300) {
				continue;
			}
			double best = 0;
			int bestLag = 0;
			for (int lag = minLag; lag <= maxLag; lag++) {
				double r12 = 0, r22 = 0;
				for (int i = 0; i < frame; i++) {
					r12 += (double) s[start + i] * s[start + i + lag];
					r22 += (double) s[start + i + lag] * s[start + i + lag];
				}
				double r = r12 / Math.sqrt(energy * r22 + 1);
				if (r > best + 1e-6) {
					best = r;
					bestLag = lag;
				}
			}
			if (best > 0.6 && bestLag > 0) {
				sum += (double) SAMPLE_RATE / bestLag;
				count++;
			}
		}
		return count == 0 ? 0 : (float) (sum / count);
	}

	private static short clip(int v) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
	}

	private static short[] toShorts(byte[] b, int len) {
		short[] s = new short[len / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
		}
		return s;
	}
}
