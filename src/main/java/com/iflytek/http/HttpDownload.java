package com.iflytek.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fetches one URL (GET, or POST when content is given) into an output stream on a worker thread
 * and reports start, progress, fragments, completion and errors to its listeners. Error codes: the
 * HTTP status for an HTTP failure, ERROR_IO for a network failure, ERROR_NO_SPACE when the
 * storage cannot hold the file.
 */
public class HttpDownload implements Runnable, Comparable<HttpDownload> {
	private static final String TAG = "HttpDownload";

	public interface DownloadListener {
		void onStart(String type, long lenght, String url);

		void onComplete();

		void onError(int error, String message);
	}

	public interface ProgressListener {
		void onProgress(long savedBytes);
	}

	public interface DivideDownloadListener {
		void onDivide();
	}

	/** Downloads run on a shared pool ordered by priority, highest first. */
	public static final boolean USE_THREAD_POOL = true;

	public static final int ERROR_IO = 0;
	public static final int ERROR_NO_SPACE = 4;

	private static final int TIMEOUT = 30 * 1000;
	private static final int FRAGMENT_SIZE = 100 * 1024;
	private static final AtomicLong sSequence = new AtomicLong();
	private static ThreadPoolExecutor sExecutor;

	protected Context mContext;
	private Handler mHandler;
	private byte[] mPostContent;

	protected String mUrl;
	protected OutputStream mOutputStream;
	private DownloadListener mListener;
	private ProgressListener mProgressListener;
	private DivideDownloadListener mDivideListener;

	private long mPriority = 0;
	private final long mSequence = sSequence.incrementAndGet();
	private boolean mUseFragment = false;
	private boolean mCheckSd = false;
	private long mStartPos = 0;
	private long mContentLength = 0;
	private long mSavedBytes = 0;
	private int mRespondCode = 0;
	private volatile boolean mCancel = false;
	private volatile HttpURLConnection mConnection;
	private Thread mThread;

	public HttpDownload(Context context) {
		mContext = context;
	}

	public HttpDownload(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	public HttpDownload(byte[] postmsg, Context context) {
		mPostContent = postmsg;
		mContext = context;
	}

	public void setPriority(long priority) {
		mPriority = priority;
	}

	public long getPriority() {
		return mPriority;
	}

	public void setUseFragementDownload(boolean use) {
		mUseFragment = use;
	}

	public void setProgressListener(ProgressListener l) {
		mProgressListener = l;
	}

	public void setDivideDownloadListener(DivideDownloadListener l) {
		mDivideListener = l;
	}

	public void setCheckSd(boolean check) {
		mCheckSd = check;
	}

	/** Full length of the resource, including bytes skipped by a resumed start. */
	public long getContentLength() {
		return mContentLength;
	}

	public int getRespondCode() {
		return mRespondCode;
	}

	public String getUrl() {
		return mUrl;
	}

	public void start(String url, OutputStream os, DownloadListener l) {
		start(url, os, 0, l);
	}

	public void start(String url, OutputStream os, DownloadListener l, byte[] content) {
		if (content != null) {
			mPostContent = content;
		}
		start(url, os, 0, l);
	}

	/** Resumes at startPos: the bytes before it are not fetched again. */
	public void start(String url, OutputStream os, long startPos, DownloadListener l) {
		mUrl = url;
		mOutputStream = os;
		mStartPos = startPos < 0 ? 0 : startPos;
		mListener = l;
		mCancel = false;
		if (USE_THREAD_POOL) {
			getExecutor().execute(this);
		} else {
			mThread = new Thread(this);
			mThread.start();
		}
	}

	private static synchronized ThreadPoolExecutor getExecutor() {
		if (sExecutor == null) {
			sExecutor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
			sExecutor.allowCoreThreadTimeOut(true);
		}
		return sExecutor;
	}

	public void cancel() {
		mCancel = true;
		HttpURLConnection c = mConnection;
		if (c != null) {
			try {
				c.disconnect();
			} catch (Exception e) {
			}
		}
		if (USE_THREAD_POOL && sExecutor != null) {
			sExecutor.remove(this);
		}
	}

	public boolean isCanceled() {
		return mCancel;
	}

	@Override
	public void run() {
		if (mCancel) {
			return;
		}
		performDownload();
	}

	/**
	 * Reports complete after the whole body was written; HTTP failures and IO errors are reported
	 * as errors.
	 */
	protected void performDownload() {
		try {
			if (openConnection(false)) {
				complete();
			}
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + mUrl + " " + e);
			downloadError(ERROR_IO, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + mUrl + " " + e);
			downloadError(ERROR_IO, e.getMessage());
		}
	}

	/**
	 * Connects, sends the post content if any and writes the body to the output stream. With
	 * anyResponse false a status other than 200/206 is reported as an error (its code) and false
	 * returned; with anyResponse true every status is accepted and left to getRespondCode. Returns
	 * false when cancelled or failed.
	 */
	protected boolean openConnection(boolean anyResponse) throws IOException {
		boolean fragment = mUseFragment && mPostContent == null;
		long pos = mStartPos;
		long end = fragment ? pos + FRAGMENT_SIZE - 1 : -1;
		boolean started = false;
		while (!mCancel) {
			HttpURLConnection conn = connect(pos, end);
			try {
				mRespondCode = conn.getResponseCode();
				if (mCancel) {
					return false;
				}
				boolean ok = mRespondCode == HttpURLConnection.HTTP_OK || mRespondCode == HttpURLConnection.HTTP_PARTIAL;
				// a 200 answer to a ranged request carries the whole body from byte zero
				boolean whole = mRespondCode == HttpURLConnection.HTTP_OK && pos > 0;
				if (!ok && mRespondCode == 416 && fragment && started) {
					// asked past the end: the previous fragment was the last
					break;
				}
				if (!ok && !anyResponse) {
					downloadError(mRespondCode, conn.getResponseMessage());
					return false;
				}
				if (!started) {
					mContentLength = readTotalLength(conn, whole ? 0 : pos);
					if (mCheckSd && mContentLength > 0 && !hasSpace(mContentLength - pos)) {
						downloadError(ERROR_NO_SPACE, "no space");
						return false;
					}
					started = true;
					notifyStart(conn.getContentType(), mContentLength, conn.getURL().toString());
				}
				InputStream is = ok ? conn.getInputStream() : conn.getErrorStream();
				if (whole && is != null) {
					skipFully(is, pos);
				}
				long read = copy(is, pos);
				if (mCancel) {
					return false;
				}
				pos += read;
				// every piece, the whole body when not fragmented, is handed on as a slice
				notifyDivide();
				if (!fragment || mRespondCode != HttpURLConnection.HTTP_PARTIAL) {
					break;
				}
				if (read == 0 || (mContentLength > 0 && pos >= mContentLength)) {
					break;
				}
				end = pos + FRAGMENT_SIZE - 1;
			} finally {
				conn.disconnect();
				mConnection = null;
			}
		}
		return !mCancel;
	}

	private HttpURLConnection connect(long startPos, long endPos) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		mConnection = conn;
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (startPos > 0 || endPos >= 0) {
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + (endPos >= 0 ? String.valueOf(endPos) : ""));
		}
		if (mPostContent != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setFixedLengthStreamingMode(mPostContent.length);
			OutputStream os = conn.getOutputStream();
			os.write(mPostContent);
			os.close();
		}
		return conn;
	}

	/** The full length from Content-Range ("bytes 0-99/5000" gives 5000), else start + body length. */
	private static long readTotalLength(HttpURLConnection conn, long startPos) {
		String range = conn.getHeaderField("Content-Range");
		if (range != null && range.indexOf('/') >= 0) {
			try {
				return Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
			} catch (NumberFormatException e) {
			}
		}
		long len = conn.getContentLength();
		return len < 0 ? -1 : startPos + len;
	}

	private long copy(InputStream is, long pos) throws IOException {
		long read = 0;
		if (is == null) {
			return 0;
		}
		try {
			byte[] buf = new byte[8 * 1024];
			int n;
			while (!mCancel && (n = is.read(buf)) != -1) {
				if (mOutputStream != null) {
					mOutputStream.write(buf, 0, n);
				}
				read += n;
				mSavedBytes = pos + read;
				notifyProgress(mSavedBytes);
			}
		} finally {
			is.close();
		}
		return read;
	}

	private static void skipFully(InputStream is, long n) throws IOException {
		while (n > 0) {
			long s = is.skip(n);
			if (s <= 0) {
				if (is.read() == -1) {
					throw new IOException("unexpected end of stream");
				}
				s = 1;
			}
			n -= s;
		}
	}

	private boolean hasSpace(long bytes) {
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return false;
			}
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return (long) sf.getAvailableBlocks() * sf.getBlockSize() >= bytes;
		} catch (Exception e) {
			return true;
		}
	}

	private void post(Runnable r) {
		if (mHandler != null) {
			mHandler.post(r);
		} else {
			r.run();
		}
	}

	private void notifyStart(final String type, final long length, final String url) {
		final DownloadListener l = mListener;
		if (l != null && !mCancel) {
			post(new Runnable() {
				public void run() {
					l.onStart(type, length, url);
				}
			});
		}
	}

	private void notifyProgress(final long saved) {
		final ProgressListener l = mProgressListener;
		if (l != null && !mCancel) {
			post(new Runnable() {
				public void run() {
					l.onProgress(saved);
				}
			});
		}
	}

	private void notifyDivide() {
		final DivideDownloadListener l = mDivideListener;
		if (l != null && !mCancel) {
			post(new Runnable() {
				public void run() {
					l.onDivide();
				}
			});
		}
	}

	/** Tells the listener the download finished, unless it was cancelled. */
	protected void complete() {
		final DownloadListener l = mListener;
		if (l != null && !mCancel) {
			post(new Runnable() {
				public void run() {
					l.onComplete();
				}
			});
		}
	}

	/** Tells the listener the download failed, unless it was cancelled. */
	protected void downloadError(final int code, final String message) {
		final DownloadListener l = mListener;
		if (l != null && !mCancel) {
			post(new Runnable() {
				public void run() {
					l.onError(code, message);
				}
			});
		}
	}

	/** Higher priority first, then the order of start. */
	@Override
	public int compareTo(HttpDownload another) {
		if (mPriority != another.mPriority) {
			return mPriority > another.mPriority ? -1 : 1;
		}
		return mSequence < another.mSequence ? -1 : (mSequence == another.mSequence ? 0 : 1);
	}
}
