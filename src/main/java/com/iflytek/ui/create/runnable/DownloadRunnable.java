/*
 * Downloads mDownUrl to mOutPath by appending to a ".tmp" sibling file and renaming that file once
 * the byte count reaches the server's reported total. run skips the network when the output
 * already exists or when a play-cache copy can be copied. Otherwise it loops, with
 * ininNetConnection opening a ranged request from the temp file's length and reading the total
 * size, then downloadData appending the stream until the total is reached, the stream ends or
 * mCancel is set. The two methods share the connection, stream, mFile, mCurSize and mContentLength
 * fields, so ininNetConnection must run first. The notifyError override sets mCancel, which ends
 * the loop.
 */
package com.iflytek.ui.create.runnable;

import android.os.Environment;
import android.os.StatFs;

import com.iflytek.http.HttpDownload;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.AddAudioFileToDBHelper;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.CopyFile;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UrlEncode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class DownloadRunnable extends AudioRunnable implements Runnable,
		Comparable<HttpDownload> {
	private boolean mUsePlayCache = false;
	/**
	 * Largest total size accepted, in bytes; larger or unknown sizes are reported as errors.
	 */
	private static final int READ_SIZE = 10240000;
	private RandomAccessFile mRandomAccessFile;
	/**
	 * Read buffer size, and also the requested span of the first range before the total is known.
	 */
	private static final int BUFFER_SIZE = 50 * 1024;
	private HttpURLConnection mUrlConnection;
	private InputStream mInputStream;
	/**
	 * Resume offset, taken from the temp file's length on every connection.
	 */
	private long mStartPos;
	/**
	 * Holds the span length on the first request, then the total size after a valid response, so
	 * later ranges end at start plus total.
	 */
	private long mEndPos;
	private int mContentLength;
	private URL mUrl;
	private BufferedInputStream mBis;
	private File mFile;
	private int mCurSize;
	private String mDownUrl;
	/**
	 * Pause in milliseconds after each chunk. With 51,200-byte chunks this limits throughput to
	 * about 1,024,000 bytes per second, plus network time.
	 */
	private int mDelayTime = 50;

	public DownloadRunnable(String filePath, boolean usePlayCache,
			OnAudioRunListener listener, String downUrl) {
		super(null, filePath, listener);
		mDownUrl = downUrl;
		mType = AudioRunnable.DOWNLOAD;
		mUsePlayCache = usePlayCache;
	}

	public void downloadData() {
		if (!isSdValid()) {
			notifyError(AudioRunnable.SD_INVALID);
		} else {
			FolderMgr.getInstance().ensureRingringDirExist();
			byte[] buffer = new byte[BUFFER_SIZE];
			mBis = new BufferedInputStream(mInputStream);
			if (mFile == null) {
				// Bytes go to a ".tmp" file only when mFile was not already set; run sets it to
				// the same ".tmp" file through ininNetConnection first.
				mFile = new File(mOutPath + ".tmp");
			}
			try {
				if (!mCancel && !mFile.exists()) {
					mFile.createNewFile();
				}
				mRandomAccessFile = new RandomAccessFile(mFile, "rw");
				// Appends at the current end of the file so a resumed download keeps earlier
				// bytes; a reply that is not a partial range starts from zero.
				if (!mCancel && mStartPos > 0 && mUrlConnection != null && mUrlConnection.getResponseCode() != 206) {
					mRandomAccessFile.setLength(0);
					mCurSize = 0;
				}
				mRandomAccessFile.seek(mFile.length());
				while (true) {
					if (mCancel) {
						return;
					}
					// End of stream returns without completing; the finally block closes the
					// connection and run reconnects if the file is still short.
					int readLength = mBis.read(buffer);
					if (readLength == -1) {
						return;
					}
					if (mDelayTime > 0) {
						Thread.sleep(mDelayTime);
					}
					if (!isSdValid()) {
						notifyError(AudioRunnable.SD_INVALID);
						throw new IOException();
					}
					// Checks free space against the bytes still expected on every chunk. Example:
					// with a total of 3,000,000 and 1,000,000 written, at least 2,000,000 bytes
					// must be free.
					int remainLen = mContentLength - mCurSize;
					if (getSdCardAvailableSize() < remainLen) { // 当前sd卡空间不足
						notifyError(AudioRunnable.SD_NO_SPACE);
						throw new IOException();
					}
					mRandomAccessFile.write(buffer, 0, readLength);
					mCurSize += readLength;
					// After the rename, mFile points to the final file, whose length meets the
					// total, so run's loop stops.
					if (mCurSize >= mContentLength) { // 已经读取了全部数据时
						mCurSize = mContentLength;
						renameOnComplete();
						notifyComplete();
						break;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
					notifyError(AudioRunnable.SD_NO_SPACE);
				} else {
					notifyError(AudioRunnable.NORMAL_ERR);
				}
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				closeConnection();
			}
		}
	}

	private void renameOnComplete() {
		File out = new File(mOutPath);
		if (!mFile.renameTo(out)) {
			mFile.delete();
			notifyError(AudioRunnable.NORMAL_ERR);
		} else {
			mFile = out;
		}
	}

	public void initNetworkConnection(String url, long start, long end)
			throws MalformedURLException, IOException {
		mUrl = new URL(url);
		// A null APN or one containing "wap" uses the default proxy selection; every other network
		// connects with no proxy.
		if (useProxy()) {
			mUrlConnection = (HttpURLConnection) mUrl.openConnection();
		} else {
			mUrlConnection = (HttpURLConnection) mUrl
					.openConnection(Proxy.NO_PROXY);
		}
		mUrlConnection
				.setConnectTimeout(30000);// 超时时间
		mUrlConnection
				.setReadTimeout(30000);// 30秒
		// Identity encoding keeps the response uncompressed, so byte counts and ranges match the
		// bytes written to disk.
		mUrlConnection.setRequestProperty("Accept-Encoding", "identity");
		mUrlConnection.setRequestProperty("Connection", "Keep-Alive");
		setOwnConnectionProperties(start, end);
		mUrlConnection.connect();
	}

	public void ininNetConnection() {
		try {
			mFile = new File(mOutPath + ".tmp");
			if (!mCancel && !mFile.exists()) {
				mFile.createNewFile();
			}
			// Resumes from whatever the temp file already holds; an empty or new file starts at 0.
			mCurSize = (int) mFile.length();
			mStartPos = mFile.length();
			String url = UrlEncode.encodeUTF8(mDownUrl);
			if (mEndPos <= 0) {
				mEndPos = BUFFER_SIZE; // 不知道长度的时候默认一次读一个buffer
			}
			// Example: with 100,000 bytes on disk and a known total of 500,000, the requested
			// range is 100000 to 600000.
			initNetworkConnection(url, mStartPos, mStartPos + mEndPos);
			int code = mUrlConnection.getResponseCode();
			if (200 == code || 206 == code) {
				String range = mUrlConnection.getHeaderField("Content-Range");
				if (range == null) {
					mContentLength = mUrlConnection.getContentLength();
				} else {
					// Takes the total after the slash, e.g. "bytes 0-51199/500000" gives 500000;
					// without Content-Range the body length is used.
					mContentLength = Integer.parseInt(range.substring(range
							.indexOf("/") + 1));
				}
				IFlytekLog.e("dltrace", "网络返回文件大小" + mContentLength);
				if (mContentLength > READ_SIZE || mContentLength == -1) {
					notifyError(AudioRunnable.NORMAL_ERR);
				} else {
					mEndPos = mContentLength;
				}
				mInputStream = mUrlConnection.getInputStream();
				if (mContentLength <= 0) {
					notifyError(AudioRunnable.NORMAL_ERR);
				}
			} else {
				notifyError(AudioRunnable.NORMAL_ERR);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			notifyError(AudioRunnable.NORMAL_ERR);
		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				notifyError(AudioRunnable.SD_NO_SPACE);
			} else {
				notifyError(AudioRunnable.NORMAL_ERR);
			}
			e.printStackTrace();
		}
	}

	@Override
	protected void notifyError(int err) {
		// Besides the listener callback, this closes the connection, sets mCancel so that both
		// loops stop, and deletes the final output file; the ".tmp" file is kept.
		super.notifyError(err);

		closeConnection();
		mCancel = true;
		File f = new File(mOutPath);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Each resource is null-checked, and the stream, file and buffered-stream fields are nulled
	 * after closing, so repeated calls from run and downloadData's finally block do no harm.
	 */
	public void closeConnection() {
		if (mUrlConnection != null) {
			mUrlConnection.disconnect();
		}
		if (mInputStream != null) {
			try {
				mInputStream.close();
				mInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mRandomAccessFile != null) {
			try {
				mRandomAccessFile.close();
				mRandomAccessFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mBis != null) {
			try {
				mBis.close();
				mBis = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void run() {
		if (!isSdValid()) {
			notifyError(AudioRunnable.SD_INVALID);
			closeConnection();
			return;
		}

		if (getSdCardAvailableSize() <= 0) {
			notifyError(AudioRunnable.SD_NO_SPACE);
			closeConnection();
			return;
		}

		File file = new File(mOutPath);
		// An existing non-empty output is treated as already downloaded.
		if (file.exists() && file.length() > 0) {
			closeConnection();

			notifyComplete();
			return;
		} else if (mUsePlayCache) {
			String cacheFile = FolderMgr.getInstance().getAudioCacheFilePath(
					mDownUrl);
			if (cacheFile != null) {
				File file2 = new File(cacheFile);
				if (file2.exists()) {
					try {
						CopyFile.copyFile(cacheFile, mOutPath);
						closeConnection();
						notifyComplete();

						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The first connection supplies mContentLength for the free-space check before the loop
		// starts.
		ininNetConnection();
		// 当前sd卡空间不足
		if (getSdCardAvailableSize() < mContentLength) {
			notifyError(AudioRunnable.SD_NO_SPACE);
		}
		while (true) {
			// Stops on cancel or error, when there is no temp file, or when the file on disk has
			// reached the total; each pass otherwise opens a new ranged connection and appends.
			if (mCancel || mFile == null || mFile.length() >= mContentLength) {
				break;
			}
			ininNetConnection();
			downloadData();
		}
		// Clearing mFile makes the next downloadData call derive the ".tmp" path again.
		mFile = null;
	}

	private void setOwnConnectionProperties(long stratPos, long endPos) {
		String network = ApnUtil.getApn(MyApplication.getInstance()
				.getApplicationContext());
		if (network == null) {
			network = "Wifi";
		}
		// The Range header is sent on non-Wifi connections, and on Wifi only when resuming past
		// the first byte; a null APN counts as Wifi here.
		if (stratPos > 0 || !"Wifi".equalsIgnoreCase(network
				.trim())) {
			mUrlConnection.setRequestProperty("RANGE", "bytes= " + stratPos
					+ "-" + endPos);
		}

	}

	/**
	 * 判断SDCARD是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 */
	private boolean isSdValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/** 获取sd卡空间大小 */
	private long getSdCardAvailableSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Free bytes are the available block count times the block size.
		return availCount * blockSize;
	}

	/** 默认是否使用代理，截取联网方式进行判断 */
	private boolean useProxy() {
		String apn = ApnUtil.getApn(MyApplication.getInstance()
				.getApplicationContext());
		return apn == null || apn.toLowerCase().contains("wap");
	}

	@Override
	protected void notifyComplete() {
		String fileName = new File(mOutPath).getAbsolutePath();
		// The file is exported by absolute path before the listener hears of completion.
		AddAudioFileToDBHelper.exportToGalleryWithW808(fileName);
		super.notifyComplete();
	}

	@Override
	public int compareTo(HttpDownload another) {
		// Every instance compares equal, so sorting by this method gives no priority between
		// downloads.
		return 0;
	}
}
