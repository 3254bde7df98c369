/*
 * Runs HTTP protocol requests in the background and reports each outcome either to a caller's
 * listener or, when none is reachable, as a short toast posted through a Handler. addTask wraps
 * the request in an HttpRequestTask, which passes itself to HttpRequestInvoker as the
 * HttpRequestListener and routes the completion or error callback. Whether a thread pool exists
 * depends on HttpDownload.USE_THREAD_POOL: when that flag is true there is no executor, tasks run
 * on the caller's thread and external tasks are refused.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.http.HttpDownload;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ui.MyApplication;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpBackgoundRequestPool {
	public interface OnBackgroundRequestListener {
		void onBackgroundPoolRequestCompleted(BaseResult result, int reqType,
				String failTip, Object requestParam);

		void onBackgroundPoolRequestError(int httpStatusCode, int reqType,
				String failTip, Object requestParam);
	}

	public static final int THREADPOOL_COUNT = 2;
	public static final int THREADPOOL_MAX_COUNT = 3;
	private final ThreadPoolExecutor mExecutor;
	private final Handler mHandler;

	public HttpBackgoundRequestPool(Handler handler) {
		mHandler = handler;
		// The queue is unbounded, so tasks beyond the running ones wait in it rather than being
		// rejected, and idle non-core threads end after 60 seconds.
		if (!HttpDownload.USE_THREAD_POOL) {
			mExecutor = new ThreadPoolExecutor(THREADPOOL_COUNT,
					THREADPOOL_MAX_COUNT, 60, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());

		} else {
			mExecutor = null;
		}
	}

	public HttpBackgoundRequestPool() {
		// new Handler() binds to the calling thread's Looper, so this constructor needs a thread
		// that has one, and the fallback toasts run on that thread.
		this(new Handler());
	}

	public void addTask(BaseRequest request, String failedTips, Object requestParam, OnBackgroundRequestListener listener) {
		HttpRequestTask task = new HttpRequestTask(request, failedTips, mHandler,requestParam, listener);

		if (mExecutor != null) {
			mExecutor.execute(task);
		} else {
			// Without an executor the task runs doRequest on the caller's thread before addTask
			// returns.
			task.run();
		}
	}

	public void addTask(BaseRequest request, String failedTips, Object requestParam) {
		addTask(request, failedTips, requestParam, null);
	}

	public void addExternalTask(Runnable task) {
		if (mExecutor == null) {
			throw new IllegalArgumentException("该线程池不能使用");
		}
		mExecutor.execute(task);
	}

	private final static class HttpRequestTask implements Runnable,
			HttpRequestListener {
		private BaseRequest mRequest;
		private BaseRequestHandler mReqHandler;
		private String mFailedTip;
		private Handler mHandler;
		private SoftReference<Object> mRequestTagRef;
		/**
		 * Soft references let the listener and tag be reclaimed under memory pressure; a cleared
		 * listener makes the callbacks fall back to the toast path.
		 */
		private SoftReference<OnBackgroundRequestListener> mListenerRef;

		public HttpRequestTask(BaseRequest request, String failedTips, Handler handler, 
				Object requestTagData, OnBackgroundRequestListener listener) {
			mRequest = request;
			mFailedTip = failedTips;
			mHandler = handler;
			
			mRequestTagRef = new SoftReference<Object>(requestTagData);
			if (listener != null) {
				mListenerRef = new SoftReference<HttpBackgoundRequestPool.OnBackgroundRequestListener>(
						listener);
			}
		}

		@Override
		public void run() {

			try {
				doRequest();
			} catch (Throwable e) {
				// mReqHandler is set only once HttpRequestInvoker.execute returns, so a failure
				// before that cancels nothing.
				if (mReqHandler != null) {
					mReqHandler.cancel();
				}
			}
		}

		private void doRequest() {
			String postContent = mRequest.getPostContent();
			Context c = MyApplication.getInstance();
			mReqHandler = HttpRequestInvoker.execute(mRequest, this,
					postContent, c);

		}

		@Override
		public void onHttpRequestCompleted(BaseResult baseResult,
				int requestType) {
			OnBackgroundRequestListener listener = null;
			if (mListenerRef != null) {
				listener = mListenerRef.get();
			}
			if (listener != null) {
				Object requestTag = mRequestTagRef.get();
				listener.onBackgroundPoolRequestCompleted(baseResult,
						requestType, mFailedTip, requestTag);
			} else if (baseResult == null
					|| (baseResult.requestFailed() && mFailedTip != null)) {
				// Without a listener, the toast is shown when the result is null, or when it marks
				// a failed request and a tip was given; posting through mHandler keeps the Toast
				// call off the worker thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getInstance(), mFailedTip, Toast.LENGTH_SHORT).show();
					}
				});
			}

		}

		@Override
		public void onHttpRequestError(final int errorCode,
				final int requestType,
				final String reason) {
			OnBackgroundRequestListener listener = null;
			if (mListenerRef != null) {
				listener = mListenerRef.get();
			}
			if (listener != null) {
				Object requestTag = mRequestTagRef.get();
				listener.onBackgroundPoolRequestError(errorCode, requestType,
						mFailedTip, requestTag);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mFailedTip != null) {
							Toast.makeText(MyApplication.getInstance(), mFailedTip,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}

	}

	public void stop() {
		if (mExecutor != null) {
			mExecutor.shutdownNow();
		}
	}
}
