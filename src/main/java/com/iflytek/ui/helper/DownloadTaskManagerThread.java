/*
 * Moves tasks from DownloadTaskList into a single-thread executor, so queued downloads run one at
 * a time in FIFO order. getInstane must be called before run, because run reads the static list
 * and pool it creates. The loop keeps polling the list until setStop(true), then shuts the pool
 * down.
 */
package com.iflytek.ui.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * Title: com.iflytek.ui.helper
 * </p>
 * <p>
 * Description:下载任务管理器, 加入一个线程，当有下载任务时，即读取
 * </p>
 */
public class DownloadTaskManagerThread implements Runnable {
	private static DownloadTaskList mDownloadTaskManager;

	private static ExecutorService mPool;// 线程池

	private boolean mIsStop = false;

	public static DownloadTaskManagerThread mDownloadTaskManagerThread = null;

	public static DownloadTaskManagerThread getInstane() {
		if (mDownloadTaskManager == null) {
			mDownloadTaskManager = DownloadTaskList.getInstance();
		}

		if (mPool == null) {
			// A single worker means a second download starts only after the first task returns.
			mPool = Executors.newSingleThreadExecutor();
		}

		if (mDownloadTaskManagerThread == null) {
			mDownloadTaskManagerThread = new DownloadTaskManagerThread();
		}

		return mDownloadTaskManagerThread;
	}

	@Override
	public void run() {

		// Polls again immediately when the queue is empty.
		while (!mIsStop) {
			Runnable runnable = mDownloadTaskManager.getDownloadTask();
			if (runnable != null) {
				mPool.execute(runnable);
			}
		}

		if (mIsStop) {
			// 此方法不会等待已提交的任务执行完毕,只会阻止新的任务提交
			mPool.shutdown();
		}
	}

	/**
	 * The loop sees the flag on its next check, after submitting any task it already took.
	 */
	public void setStop(boolean isStop) {
		this.mIsStop = isStop;
	}
}
