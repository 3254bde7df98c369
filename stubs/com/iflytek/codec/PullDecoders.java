package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Handle table and decode loop shared by the pull-mode decoder stand-ins (MP3PullDecoder,
 * FAADAdtsDecoder, aac.FAADM4ADecoder): the decoder reads the registered input stream and
 * writes 16-bit PCM to the registered output stream until the input ends or it is stopped.
 */
public final class PullDecoders {

	/** One decoding run: subclasses read the input and hand PCM to emit(). */
	public abstract static class Session {
		InputStream in;
		OutputStream out;
		volatile boolean stopped;
		volatile long sampleRate;
		volatile int channels;
		volatile long samplesDone;
		volatile long durationMs;

		protected boolean isStopped() {
			return stopped;
		}

		protected InputStream input() {
			return in;
		}

		protected void setFormat(long rate, int channelCount) {
			sampleRate = rate;
			channels = channelCount;
		}

		protected void setDuration(long ms) {
			durationMs = ms;
		}

		/**
		 * Writes len bytes of interleaved PCM holding samplesPerChannel samples a channel, as one
		 * array: the player's sink takes write(byte[]) only.
		 */
		protected void emit(byte[] pcm, int len, long samplesPerChannel) throws IOException {
			out.write(len == pcm.length ? pcm : java.util.Arrays.copyOf(pcm, len));
			samplesDone += samplesPerChannel;
		}

		/** @return BaseAudioDecoder.ERROR_NONE or an error code */
		protected abstract int run() throws IOException;

		protected void release() {
		}
	}

	private static final Map<Long, Session> sSessions = new HashMap<Long, Session>();
	private static long sNextHandle = 1;

	private PullDecoders() {
	}

	public static synchronized long add(Session s) {
		long h = sNextHandle++;
		sSessions.put(h, s);
		return h;
	}

	public static synchronized Session get(long h) {
		return sSessions.get(h);
	}

	public static void remove(long h) {
		Session s;
		synchronized (PullDecoders.class) {
			s = sSessions.remove(h);
		}
		if (s != null) {
			s.stopped = true;
			s.release();
		}
	}

	public static boolean setInput(long h, InputStream in) {
		Session s = get(h);
		if (s == null || in == null) {
			return false;
		}
		s.in = in;
		return true;
	}

	public static boolean setOutput(long h, OutputStream out) {
		Session s = get(h);
		if (s == null || out == null) {
			return false;
		}
		s.out = out;
		return true;
	}

	public static void stop(long h) {
		Session s = get(h);
		if (s != null) {
			s.stopped = true;
		}
	}

	public static int start(long h) {
		Session s = get(h);
		if (s == null || s.in == null || s.out == null) {
			return BaseAudioDecoder.ERROR_NULL_POINTER_EXCEPTION;
		}
		try {
			int r = s.run();
			if (r == BaseAudioDecoder.ERROR_NONE && s.stopped) {
				return BaseAudioDecoder.ERROR_USER_CANCELED;
			}
			s.out.flush();
			return r;
		} catch (IOException e) {
			return s.stopped ? BaseAudioDecoder.ERROR_USER_CANCELED : BaseAudioDecoder.ERROR_DECODE_ERROR;
		}
	}

	/** Milliseconds decoded so far. */
	public static long progress(long h) {
		Session s = get(h);
		if (s == null || s.sampleRate <= 0) {
			return 0;
		}
		return s.samplesDone * 1000 / s.sampleRate;
	}

	public static long sampleRate(long h) {
		Session s = get(h);
		return s == null ? 0 : s.sampleRate;
	}

	public static int channels(long h) {
		Session s = get(h);
		return s == null ? 0 : s.channels;
	}

	public static long duration(long h) {
		Session s = get(h);
		return s == null ? 0 : s.durationMs;
	}
}
