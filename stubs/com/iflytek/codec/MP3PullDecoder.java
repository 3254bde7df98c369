package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the maker's native pull-mode MP3 decoder: reads the registered stream and
 * decodes it with JLayer (through Mp3Stream) to 16-bit PCM on the registered output.
 */
public class MP3PullDecoder {

	static class Mp3Session extends PullDecoders.Session {
		@Override
		protected int run() throws IOException {
			return Mp3Stream.decodeAll(input(), this);
		}
	}

	public static long initDecoder() {
		return PullDecoders.add(new Mp3Session());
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
}
