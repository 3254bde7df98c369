/*
 * InputStream over one HTTP byte range that reconnects from the current position when a connection
 * delivers less than asked. open, or openAsync on a new thread, resets the positions; doOpen then
 * sends a Range request, follows 302 redirects, takes the total length from Content-Range or
 * Content-Length and clamps the end position. The read methods compare mReadPos with the inclusive
 * mEndPos, and on a short read they open a new range from mReadPos. Callers poll isOpend and
 * errorOccur to learn how an async open ended.
 */
package com.iflytek.http;

import android.webkit.MimeTypeMap;

import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpInputStream extends InputStream {
	private static final String TAG = "HttpInputStream";
	/**
	 * Connect timeout in milliseconds, 20 seconds.
	 */
	private final int DEFAULT_CONNECT_TIME = 20000;
	private URL mUrl;
	private String mRealUrl;
	private HttpURLConnection mConnection = null;
	/**
	 * Total resource length reported by the server; a negative value means unknown and makes
	 * doOpen retry.
	 */
	private int mContentLength = 0;
	private String mContentType = null;
	private int mResponseCode = 0;
	private InputStream mDataSource = null;

	/**
	 * Absolute position of the next byte to hand out.
	 */
	private long mReadPos = 0;

	private long mStartPos = 0;
	/**
	 * Inclusive last byte of the range; initParam stores endPos - 1.
	 */
	private long mEndPos = 0;

	private Thread mThread = null;

	/**
	 * Set to true only as the last step of doOpen.
	 */
	private boolean mConnectionOpend = false;
	private boolean mError = false;

	public HttpInputStream() {
		mUrl = null;
		mRealUrl = null;

		mConnection = null;

		mContentLength = 0;

		mContentType = null;

		mResponseCode = 0;

		mDataSource = null;

		mReadPos = 0;

		mStartPos = 0;
		mEndPos = 0;

		mThread = null;

		mConnectionOpend = false;
		mError = false;
	}

	public boolean errorOccur() {
		return mError;
	}

	public boolean isOpend() {
		return mConnectionOpend;
	}

	public long getStartPos() {
		return mStartPos;
	}

	public long getEndPos() {
		// Converts the inclusive end back to exclusive. Example: open with endPos 1000 stores 999
		// and returns 1000, while a stored 0 returns 0.
		return 0 != mEndPos ? (mEndPos + 1) : 0;
	}

	/**
	 * Runs the whole open on the caller's thread.
	 */
	public void open(URL url, long startPos, long endPos) throws IOException {
		mConnectionOpend = false;
		mUrl = url;

		closeConnection();

		initParam(startPos, endPos);

		doOpen();
	}

	/**
	 * @description：在新线程中打开连接，调用前先把标志位都置好
	 */
	public void openAsync(URL url, long startPos, long endPos) throws IOException {

		// The flags are reset before the thread starts, so isOpend stays false and errorOccur
		// stays false until the thread finishes.
		mConnectionOpend = false;
		mUrl = url;
		closeConnection();

		initParam(startPos, endPos);

		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					IFlytekLog.e(TAG, "call openAsync Thread");
					doOpen();
				} catch (IOException e) {
					e.printStackTrace();

					IFlytekLog.e(TAG, "openAsync Error1: " + e.toString());
					// A failed async open is reported only through this flag.
					mError = true;

					return;
				} catch (Exception e) {
					e.printStackTrace();

					IFlytekLog.e(TAG, "openAsync Error2: " + e.toString());
					mError = true;

					return;
				}

				IFlytekLog.e(TAG, "openAsync OK");
			}

		});
		mThread.start();

		// This only logs; the thread has already been started regardless of startPos.
		if (startPos <= 0) {
			IFlytekLog.e("asynctest", "ERROR");
		}

	}

	private void doOpen() throws IOException {
		// 建立起联接
		preOpen(mStartPos, mEndPos);

		int cnt = 0;
		// Reconnects up to 100 times while the length is unknown, then continues with whatever
		// length the last attempt gave.
		while (mContentLength < 0 && cnt < 100) {
			cnt++;
			closeConnection();
			preOpen(mStartPos, mEndPos);
		}

		// This is the final URL after any redirects.
		mRealUrl = mConnection.getURL().toString();

		// An extension found in the URL is preferred over the Content-Type header.
		String t = MimeTypeMap.getFileExtensionFromUrl(mRealUrl);
		if (null != t) {
			mContentType = t;
		} else {
			mContentType = mConnection.getContentType();
		}

		mConnectionOpend = true;
	}

	private void initParam(long startPos, long endPos) {

		mStartPos = startPos;
		// The caller's end is exclusive and the Range header is inclusive. Example: (0, 1000)
		// requests bytes=0-999.
		mEndPos = endPos - 1;

		mReadPos = startPos;

		mError = false;

		IFlytekLog.e("initparam", "start = " + mStartPos + ", end = " + mEndPos);

	}

	private void preOpen(long startPos, long endPos) throws IOException {
		openConnection(startPos, endPos);

		// recheck again
		mContentType = mConnection.getContentType();
		// A WAP page in place of the data is answered by reconnecting once with the same range.
		if (null != mContentType && mContentType.startsWith("text/vnd.wap.wml")) {
			mConnection.disconnect();
			openConnection(startPos, endPos);
		}

		mResponseCode = mConnection.getResponseCode();
		// The loop follows chained 302 redirects, resending the same Range to each new Location;
		// other status codes end it.
		while (mResponseCode == 302) {
			// follow the redirect
			mUrl = new URL(mConnection.getHeaderField("Location"));
			openConnection(startPos, endPos);
			mResponseCode = mConnection.getResponseCode();
		}
		// Taken from the last connection, so a WAP page or redirect body is not read as data.
		mDataSource = mConnection.getInputStream();

		String str = mConnection.getHeaderField("Content-Range");
		if (null == str) {
			mContentLength = mConnection.getContentLength();
		} else {
			// A Content-Range value such as "bytes 0-999/52000" gives the total after the slash,
			// 52000.
			mContentLength = Integer.parseInt(str.substring(str.indexOf("/") + 1));
		}

		//!!!这个判断不能少, 否则可能导致超出整个文件结束位置
		if (mEndPos >= mContentLength) {
			// Example: a total of 52000 clamps a larger end to 51999.
			mEndPos = mContentLength - 1;
		}
	}

	private void openConnection(long startPos, long endPos) throws IOException {
		mConnection = (HttpURLConnection) mUrl.openConnection();
		mConnection.setConnectTimeout(DEFAULT_CONNECT_TIME);
		mConnection.setRequestProperty("Connection", "Keep-Alive");
		mConnection.setRequestProperty("Accept-Encoding", "identity");
		// Both ends of the byte range are inclusive.
		mConnection.setRequestProperty("RANGE", "bytes=" + startPos + "-" + endPos);
		mConnection.connect();
	}

	public String getRealUrl() {
		return mRealUrl;
	}

	public String getContentType() {
		return mContentType;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public int getResponseCode() throws IOException {
		return mResponseCode;
	}

	/**
	 * @throws IOException
	 * @description： Open HttpUrlConnection when a link is out of use.
	 */
	private void openNextHttpConnection() throws IOException {
		IFlytekLog.e(TAG, "ERROR: openNextHttpConnection");
		
		// 关闭已经出错的连接。
		closeConnection();
		// Resumes from the first byte not yet handed out.
		mStartPos = mReadPos;
		IFlytekLog.e("initparam", "openNextHttpConnection: start = " + mStartPos + ", end = " + mEndPos);
		// At or past the end, no new connection is made and mDataSource stays null, so the next
		// fillData returns 0.
		if (mStartPos >= mContentLength && mStartPos != 0) {
			mStartPos = mContentLength;
		} else {

			if (mEndPos >= mContentLength) {
				mEndPos = mContentLength - 1;
			}
			openConnection(mStartPos, mEndPos);
			mDataSource = mConnection.getInputStream();
		}
	}

	/**
	 * @description：通过Http通道读取文件内容。
	 * @throws IOException
	 */
	private synchronized int fillData(byte[] hdata) throws IOException {

		// Loops until the buffer is full, the stream ends or there is no source, then advances
		// mReadPos by the bytes received. synchronized keeps concurrent reads from interleaving.
		int truelen = hdata.length;
		int len = 0;
		int readDataSize = 0;
		int remainDataSize = truelen;

		// 读满缓冲区或数据读完为止
		while (len < truelen && -1 != readDataSize && null != mDataSource) {
			long t = System.currentTimeMillis();
			IFlytekLog.e(TAG, "\ufffd\ufffd\ufffd\u06b6\ufffd\u0221\ufffd\ufffd\ufffd, \u02b1\ufffd\u48fa" + t);
			
			readDataSize = mDataSource.read(hdata, len, remainDataSize);
			
			IFlytekLog.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd/\ufffd\ufffd\u02b1 = " + readDataSize + "/"
					+ (System.currentTimeMillis() - t));
			
			if (-1 == readDataSize) {
				break;
			}
			// 使指针移向剩余的字节数据的空间
			len += readDataSize;
			// 设置剩余的字节数
			remainDataSize = truelen - len;
		}

		mReadPos += len;
		return len;
	}

	/**
	 * Copies the partial bytes to b, reconnects from mReadPos and reads the rest through read.
	 * Example: 4096 asked and 1000 received copies 1000, then asks 3096 more into b at off + 1000
	 * and returns 1000 plus that count. It returns -1 when mReadPos has reached the total length.
	 */
	private int handleReadError(byte[] b, int off, int len, byte[] hdata, int hlen) throws IOException {
		int rc = hlen;
		if (mReadPos >= mContentLength) {
			rc = -1;
		} else {
			System.arraycopy(hdata, 0, b, off, hlen);
			mStartPos = mReadPos;
			openNextHttpConnection();
			int hlen2 = read(b, off + hlen, len - hlen);
			if (hlen2 != -1) {
				rc += hlen2;
			}
		}
		return rc;
	}
	
	/**
	 * @description：读取数据
	 * @throws IOException
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int rc = len;

		// 计算剩余的字节数
		int remainData = (int) (mEndPos - mReadPos + 1);
		
		if (remainData <= 0)
			rc = -1;
		else {
			// The request fits in the range, so up to len bytes are read.
			if (remainData >= rc) {
				byte[] hdata = new byte[rc];
				
				int hlen = fillData(hdata);
				
				if (hlen < rc) {
					rc = handleReadError(b, off, len, hdata, hlen);
				} else {
					System.arraycopy(hdata, 0, b, off, rc);
				}
			} else {
				// The request is larger than the range, so only the remainder is read. Example:
				// len 4096 with 100 left returns 100.
				byte[] hdata = new byte[remainData];
				
				int hlen = fillData(hdata);
				
				if (hlen < remainData) {
					rc = handleReadError(b, off, len, hdata, hlen);
				} else {
					System.arraycopy(hdata, 0, b, off, remainData);
					rc = remainData;
				}
			}
		}

		return rc;
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		int rc = 0;

		// When the current stream ends, this reconnects from mReadPos and retries recursively.
		if (mReadPos > mEndPos)
			rc = -1;
		else {
			rc = mDataSource.read();
			if (rc != -1)
				mReadPos++;
			else {
				openNextHttpConnection();
				rc = read();
			}
		}
		return rc;
	}

	@Override
	public void close() throws IOException {
		closeConnection();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Closes the data stream and stops any open thread, but does not disconnect mConnection.
	 */
	private void closeConnection() throws IOException {
		if (mDataSource != null) {
			mDataSource.close();
			mDataSource = null;
		}
		if (mThread != null) {
			try {
				// Any exception from stopping the thread is printed, and mThread is cleared either
				// way.
				mThread.stop();
			} catch (Exception e) {
				e.printStackTrace();
				mThread = null;
			}
		}
		mThread = null;
	}

}
