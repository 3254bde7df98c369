/*
 * Runs committed tasks one at a time on a single background thread, asking the previously
 * committed task to cancel each time a new one arrives. Only the latest task is tracked, through a
 * weak reference.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.CancelableRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KuYinThreadBus {
	private static KuYinThreadBus mInstance;
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private WeakReference<CancelableRunnable> mCurTask;

	private KuYinThreadBus() {

	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static KuYinThreadBus getInstance() {
		if (mInstance == null) {
			mInstance = new KuYinThreadBus();
		}
		return mInstance;
	}

	public void commitTask(CancelableRunnable task) {
		if (mCurTask != null) {
			CancelableRunnable c = mCurTask.get();
			// A weakly held task that has already been collected is skipped.
			if (c != null) {
				c.cancel();
			}
		}
		mExecutor.execute(task);
		mCurTask = new WeakReference<CancelableRunnable>(task);
	}

	public void stopAll() {
		// shutdownNow interrupts the running task and drops queued ones; a later commitTask makes
		// execute throw RejectedExecutionException.
		mExecutor.shutdownNow();
	}
}
