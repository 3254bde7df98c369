package com.iflytek.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Reads a URL from a start position as one stream that may be made of several HTTP connections:
 * in fragment mode each connection asks for one byte range and the next range is opened when it
 * ends; a connection that breaks early is reopened from the current position, up to the retry
 * count.
 */
public class MultiInputStream extends InputStream {
	private static final int TIMEOUT = 20 * 1000;
	private static final int FRAGMENT_SIZE = 200 * 1024;

	private final URL mUrl;
	private final Proxy mProxy;
	private long mPos;
	private long mContentLength = -1;
	private String mContentType;
	private String mRealUrl;
	private int mResponseCode;
	private boolean mUseFragment = false;
	private int mRetryCount = 0;
	private int mRetried = 0;
	private HttpURLConnection mConnection;
	private InputStream mInput;
	private long mRangeEnd = -1;

	/**
	 * @param proxy the proxy to go through, null for the system setting
	 */
	public MultiInputStream(URL url, long startPos, Proxy proxy) {
		mUrl = url;
		mPos = startPos < 0 ? 0 : startPos;
		mProxy = proxy;
	}

	public void setUseFragmentDownload(boolean use) {
		mUseFragment = use;
	}

	public void setRetryCount(int count) {
		mRetryCount = count;
	}

	public void open() throws IOException {
		connect();
		mRealUrl = mConnection.getURL().toString();
		mContentType = mConnection.getContentType();
		String range = mConnection.getHeaderField("Content-Range");
		if (range != null && range.indexOf('/') >= 0) {
			try {
				mContentLength = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
			} catch (NumberFormatException e) {
				mContentLength = -1;
			}
		}
		if (mContentLength < 0 && mResponseCode == HttpURLConnection.HTTP_OK) {
			long len = mConnection.getContentLength();
			mContentLength = len < 0 ? -1 : len;
			// the server ignored the range: skip to the start position here
			skipToPos();
			mRangeEnd = -1;
		} else if (mContentLength < 0 && !mUseFragment) {
			long len = mConnection.getContentLength();
			mContentLength = len < 0 ? -1 : mPos + len;
		}
	}

	private void skipToPos() throws IOException {
		if (mResponseCode != HttpURLConnection.HTTP_OK || mPos <= 0 || mInput == null) {
			return;
		}
		long skip = mPos;
		while (skip > 0) {
			long n = mInput.skip(skip);
			if (n <= 0) {
				break;
			}
			skip -= n;
		}
	}

	private void connect() throws IOException {
		closeConnection();
		URL url = mUrl;
		HttpURLConnection conn = (HttpURLConnection) (mProxy != null ? url.openConnection(mProxy) : url.openConnection());
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (mUseFragment) {
			mRangeEnd = mPos + FRAGMENT_SIZE - 1;
			if (mContentLength > 0 && mRangeEnd >= mContentLength) {
				mRangeEnd = mContentLength - 1;
			}
			conn.setRequestProperty("Range", "bytes=" + mPos + "-" + mRangeEnd);
		} else {
			mRangeEnd = -1;
			if (mPos > 0) {
				conn.setRequestProperty("Range", "bytes=" + mPos + "-");
			}
		}
		mConnection = conn;
		mResponseCode = conn.getResponseCode();
		if (mResponseCode == HttpURLConnection.HTTP_OK || mResponseCode == HttpURLConnection.HTTP_PARTIAL) {
			mInput = conn.getInputStream();
		} else {
			mInput = null;
		}
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	/** Full length of the resource, -1 when the server did not tell. */
	public long getContentLength() {
		return mContentLength;
	}

	public String getContentType() {
		return mContentType;
	}

	public String getRealUrl() {
		return mRealUrl;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		int n = read(b, 0, 1);
		return n <= 0 ? -1 : (b[0] & 0xff);
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		while (true) {
			if (mContentLength >= 0 && mPos >= mContentLength) {
				return -1;
			}
			if (mInput == null) {
				return -1;
			}
			int n;
			try {
				n = mInput.read(b, off, len);
			} catch (IOException e) {
				if (mRetried >= mRetryCount) {
					throw e;
				}
				mRetried++;
				connect();
				skipToPos();
				continue;
			}
			if (n > 0) {
				mPos += n;
				return n;
			}
			// this connection ended: open the next range when more is expected
			boolean more = mContentLength >= 0 ? mPos < mContentLength : (mRangeEnd >= 0 && mPos > mRangeEnd);
			if (!more) {
				return -1;
			}
			if (mRangeEnd < 0 || mPos <= mRangeEnd) {
				// ended before its range: a broken connection
				if (mRetried >= mRetryCount) {
					return -1;
				}
				mRetried++;
			}
			connect();
			skipToPos();
			if (mInput == null) {
				return -1;
			}
		}
	}

	@Override
	public void close() throws IOException {
		closeConnection();
	}

	private void closeConnection() {
		if (mInput != null) {
			try {
				mInput.close();
			} catch (IOException e) {
			}
			mInput = null;
		}
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}
}
