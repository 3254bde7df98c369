package com.iflytek.utility;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches exceptions that no thread handles: logs the thread and trace, then hands the exception
 * on to the handler that was set before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * Installs this as the default handler, keeping the earlier one to hand on to.
	 */
	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init is skipped, so the kept handler never becomes this one and
		// uncaughtException never hands on to itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A failure while logging must not stop the hand-on below.
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.flush();
			String trace = sw.toString();
			Log.e(TAG, trace);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// With no earlier handler the exception is only logged and the process is not ended here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
