/*
 * Writes the given tag, the current process ID and the current thread ID as one error-level log
 * line.
 */
package com.iflytek.utility;

public class ProcessThreadID {
	public static final void printProcessIdAndThreadId(String tag) {
		int processId = android.os.Process.myPid();
		long threadId = Thread.currentThread().getId();

		String msg = String.format("%1$s: 进程ID=%2$d, 线程ID=%3$d", tag, processId,
				threadId);

		IFlytekLog.e("fgtian", msg);
	}
}
