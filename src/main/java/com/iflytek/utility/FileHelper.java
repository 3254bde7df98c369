package com.iflytek.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Closing and writing streams without throwing: failures are printed and swallowed, null is
 * ignored.
 */
public class FileHelper {

	public static void closeInputStreamSilent(InputStream is) {
		if (is != null) {
			try {
				// Only IOException is caught; a runtime exception from close still propagates.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeOutputStreamSilent(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeFileChannelSilent(FileChannel channel) {
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes all bytes and flushes; returns false when the stream is null or the write fails.
	 */
	public static boolean writeSilent(OutputStream os, byte[] data) {
		// A null array also returns false, without touching the stream.
		if (os == null || data == null) {
			return false;
		}
		try {
			os.write(data);
			// The flush is inside the try, so a failure to push buffered bytes also reports false.
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
