/*
 * Keeps a process-wide FIFO queue of WebMusicDownload tasks and a set of task ids seen so far.
 * Callers use isTaskRepeat to test for duplicates and addDownloadTask to enqueue, and
 * DownloadTaskManagerThread takes tasks off the front. The queue and the id set are locked
 * separately. No id is ever removed, so a task id counts as a repeat for the rest of the process.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.WebMusicDownload;
import com.iflytek.utility.IFlytekLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * <p>
 * Title: com.iflytek.ui.helper
 * </p>
 * <p>
 * Description:下载任务队列
 * </p>
 */
public class DownloadTaskList {
	private static DownloadTaskList mDownloadTaskList;
	private LinkedList<WebMusicDownload> mDownloadTasks;
	private Set<String> mTaskIdSet;

	private DownloadTaskList() {
		mDownloadTasks = new LinkedList<WebMusicDownload>();
		mTaskIdSet = new HashSet<String>();
	}

	/**
	 * Static synchronization makes the lazy creation happen once across threads.
	 */
	public static synchronized DownloadTaskList getInstance() {
		if (mDownloadTaskList == null) {
			mDownloadTaskList = new DownloadTaskList();
		}

		return mDownloadTaskList;
	}

	/**
	 * 增加下载任务
	 */
	public void addDownloadTask(WebMusicDownload downloadTask) {
		synchronized (mDownloadTasks) {
			mDownloadTasks.addLast(downloadTask);
		}
	}

	// 判断是否已存在任务
	public boolean isTaskRepeat(String taskId) {
		// Check and insert share one lock: the first call with an id records it and returns false,
		// and every later call with that id returns true.
		synchronized (mTaskIdSet) {
			if (mTaskIdSet.contains(taskId)) {
				return true;
			} else {
				IFlytekLog.e("bwong", "下载管理器增加下载任务：" + taskId);
				mTaskIdSet.add(taskId);
				return false;
			}
		}
	}

	/**
	 * 获取任务
	 * 
	 * @return 空表示队列是空的
	 */
	public Runnable getDownloadTask() {
		// Returns null straight away on an empty queue instead of waiting.
		Runnable runnable = null;
		synchronized (mDownloadTasks) {
			if (mDownloadTasks.size() > 0) {
				IFlytekLog.e("bwong", "下载管理器增加下载任务：取出任务");
				runnable = mDownloadTasks.removeFirst();
			}
		}
		return runnable;
	}

	/**
	 * 获取下载任务的数量
	 */
	public int getDownLoadTaskCount() {
		// Reports 0 before the singleton exists; otherwise it reads the size at that moment.
		if (mDownloadTaskList != null && mDownloadTasks != null) {
			return mDownloadTasks.size();
		}
		return 0;
	}
}
