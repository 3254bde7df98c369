/*
 * Saves XML produced by XmlWriter objects on a single background thread, so writes run one at a
 * time in the order they were submitted. commitTask wraps the id, target and writer into a
 * WriterTask and queues it. The worker calls toXML, also stores the XML in SharedPreferences when
 * the name has no separator, and then writes it to an internal or external file.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncWriterThreadPoll {
	public static final String TAG = "IOAsyncThread";
	private static AsyncWriterThreadPoll mInstance;
	private final ThreadPoolExecutor mExecutor;

	private AsyncWriterThreadPoll() {
		// 单线程执行，写入任务按提交顺序进行
		mExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Created lazily on first call; init() only forces that creation.
	 */
	public final static AsyncWriterThreadPoll getInstance() {
		if (mInstance == null) {
			mInstance = new AsyncWriterThreadPoll();
		}
		return mInstance;
	}

	public final static void init() {
		getInstance();
	}

	public final void commitTask(int id, boolean isExtern, String fileName, XmlWriter xmlWriter) {
		WriterTask task = new WriterTask(id, isExtern, fileName, xmlWriter);
		mExecutor.execute(task);
	}

	public final void stopThread() {
		// Tasks already queued still run, but later commitTask calls throw
		// RejectedExecutionException, and getInstance keeps returning this instance.
		mExecutor.shutdown();
	}

	public static final class WriterTask implements Serializable, Runnable {
		private static final long serialVersionUID = 1L;
		public final int mID;
		public final String mFileName;
		public final XmlWriter mXmlWriter;
		public final boolean mIsExternDisk;

		public WriterTask(int id, boolean isExtern, String fileName, XmlWriter text) {
			mID = id;
			mIsExternDisk = isExtern;
			mFileName = fileName;
			mXmlWriter = text;
		}

		public final void run() {
			// Exceptions are printed, not rethrown, so one failing write does not stop the tasks
			// queued after it.
			try {
				saveTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public final void saveTask() throws IOException {
			// toXML runs on the worker thread, so it reflects the writer's state when the task
			// executes, not when it was committed.
			String xml = mXmlWriter.toXML();
			Context context = MyApplication.getInstance();
			if (context == null) {
				IFlytekLog.e(TAG, "保存失败, ID=" + mID);
				return;
			}
			// When the file name has no directory separator, the XML is written to preferences under
			// "config", even when it is null, before it is written to the file.
			if (mFileName.indexOf(File.separatorChar) < 0) {
				SharedPreferences sp = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("config", xml);
				editor.commit();
			}
			// Internal files are created by name in the app's private storage, while external ones
			// use mFileName as a path; both replace any existing content.
			if (xml != null) {
				FileOutputStream os;
				if (!mIsExternDisk) {
					os = context.openFileOutput(mFileName, Context.MODE_PRIVATE);
				} else {
					os = new FileOutputStream(mFileName);
				}
				FileHelper.writeSilent(os, xml.getBytes());
				FileHelper.closeOutputStreamSilent(os);
			}
		}

	}

	/**
	 * 异步保存数据到XML
	 */
	public interface XmlWriter {
		public String toXML();
	}
}
