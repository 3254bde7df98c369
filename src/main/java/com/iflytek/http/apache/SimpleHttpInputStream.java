/*
 * Exposes the response body of an HTTP GET or POST, optionally for a byte range, as an InputStream
 * that is read on demand. openRange records the range, shuts down any earlier client, builds a new
 * client and calls doOpen, which executes the request and, on status 200 or 206, keeps the
 * response entity and its content stream and records size and content type. Any other status
 * informs the error listener and throws an IOException. Reads pass through to the kept stream and
 * return -1 when none is open, and close releases the stream, the entity and the client in that
 * order.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 简单http读取输入流，该类已经到整体输入流读取，
 * 不仅仅是inputStream的读取
 */
public class SimpleHttpInputStream extends InputStream {
	
	public static final String TAG = "SimpleHttpInputStream";
	public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
	public static final boolean USE_ANDROID_HTTPCLIENT = true;
	public static final int DEFAULT_CONNECT_TIME = 30 * 1000;
	public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
	
	private String mUrl = null;
	private byte[] mPostContent = null;
	
	private int mRangeStart;
	private int mRangeEnd;
	/**
	 * Starts at 0, which getHttpUriRequest treats as unknown, and is -1 when the server reports no
	 * size, including a "*" total.
	 */
	private int mContentLength;
	private String mContentType;
	
	/**
	 * mInputStream and mHttpEntity are both set by a successful doOpen and cleared by close(); the
	 * read methods use only mInputStream.
	 */
	private InputStream mInputStream = null;
    private HttpEntity mHttpEntity = null;
    private HttpClient mHttpClient = null;
    
	private HttpInputStream.HttpProxyStrategy mProxyStrategy = null;
	private HttpInputStream.HttpRangeStrategy mRangeStrategy = null;
	private HttpInputStream.OnHttpClientErrorListener mHttpClientErrorListener = null;
    
    public String getContentType() { return mContentType; }
    public int getContentLength() { return mContentLength; }
    
    public void setHttpProxyStrategy(HttpInputStream.HttpProxyStrategy s) {
    	mProxyStrategy = s;
    }
    
    public void setHttpRangeStrategy(HttpInputStream.HttpRangeStrategy s) {
    	mRangeStrategy = s;
    }
    
    public void setOnHttpClientErrorListener(HttpInputStream.OnHttpClientErrorListener l) {
    	mHttpClientErrorListener = l;
    }
    
    private void setDefaultParams(HttpParams params, String ua) {
    	params.setIntParameter("http.connection.timeout", 20000);
        params.setIntParameter("http.socket.timeout", 20000);

        params.setParameter("User-Agent", ua);
        params.setParameter("http.protocol.handle-redirects", true);
        
        if (mProxyStrategy != null) {
            mProxyStrategy.setProxy(params);
        }
    }
    
    private HttpClient getAndroidHttpClient(String ua) {
        HttpClient hc = AndroidHttpClient.newInstance(ua);
        return hc;
    }
    
    private HttpClient getDefaultHttpClient(String ua) {
        DefaultHttpClient dhc = new DefaultHttpClient();
        HttpParams params = dhc.getParams();
        setDefaultParams(params, ua);
        
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager tscm = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(tscm, params);
        client.setParams(params);
        
        return client;
    }
    
    private HttpClient getHttpClient(String ua) {
    	HttpClient hc = null;
    	
    	if (USE_ANDROID_HTTPCLIENT) {
    		hc = getAndroidHttpClient(ua);
    	} else {
    		hc = getDefaultHttpClient(ua);
    	}
    	
    	return hc;
    }
    
    public SimpleHttpInputStream(String url, byte[] postContent) {
    	mUrl = url;
    	mPostContent = postContent;
    }
    
    public void open() throws IOException {
    	// Passing -1 for both ends makes useRange false, so the whole resource is requested.
    	this.openRange(-1, -1, DEFAULT_USERAGENT);
    }
    
    /**
     * On an error status the listener is told and an IOException is thrown.
     */
    public void openRange(int start, int end, String ua) throws IOException {
    	mRangeStart = start;
    	mRangeEnd = end;
    	// Only the earlier client's connection manager is shut down here; a stream and entity kept
    	// from a previous open stay in their fields until doOpen replaces them or close() runs.
    	if (mHttpClient != null) {
    		mHttpClient.getConnectionManager().shutdown();
    	}
    	mHttpClient = getHttpClient(ua);
    	doOpen();
    }
    
	private HttpUriRequest getHttpUriRequest() {
		int startPos = mRangeStart;
		int endPos = mRangeEnd;
		// With a size of 5000 learned from an earlier open, a requested range of 4000 to 6000 is
		// sent as "bytes=4000-5000"; on the first open the size is 0 and the end is used as given.
		if (endPos > mContentLength && mContentLength > 0) {
			endPos = mContentLength;
		}
		
		HttpUriRequest httpReq = null;
		if (mPostContent != null) {
			final HttpPost httpPost = new HttpPost(mUrl);
			final ByteArrayEntity entity = new ByteArrayEntity(mPostContent);
			httpPost.setEntity(entity);
			httpReq = httpPost;
		} else {
			final HttpGet httpGet = new HttpGet(mUrl);
			httpReq = httpGet;
		}
		
		// The range header is added only when a strategy is set and the stored start and end pass
		// useRange: 0 and 99 pass, but 99 and 99 do not.
		if (mRangeStrategy != null && this.useRange()) {
			String range = String.format("bytes=%1$d-%2$d", startPos, endPos);
			mRangeStrategy.setRange(httpReq, range);
		}
		
		return httpReq;
	}
	
	private boolean useRange() {
		return (mRangeStart >= 0) && (mRangeEnd > mRangeStart);
	}
    
    private void doOpen() throws IOException {
    	HttpUriRequest httpReq = getHttpUriRequest();
		// An IOException from execute propagates out of openRange and leaves mHttpClient set, so
		// close() can still shut it down.
		HttpResponse response = mHttpClient.execute(httpReq);
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();
		
		if (statusCode == HttpStatus.SC_OK || 
			statusCode == HttpStatus.SC_PARTIAL_CONTENT) 
		{
			mHttpEntity = response.getEntity();
			
			if (statusCode == HttpStatus.SC_OK) {
				// The entity length is a long and is -1 when unknown; the cast keeps -1, but sizes
				// above Integer.MAX_VALUE do not fit in an int.
				mContentLength = (int)mHttpEntity.getContentLength();
			} else {
				// For 206 the total after the slash is used, so "bytes 100-199/5000" gives 5000. A
				// "*" total gives -1.
				Header rangeHeader = response.getFirstHeader("Content-Range");
				if (rangeHeader != null) {
					String rangeStr = rangeHeader.getValue();
					int pos = rangeStr.indexOf("/");
					// If the header has no slash, indexOf returns -1 and the whole value is
					// parsed, which makes parseInt throw NumberFormatException for a value like
					// "bytes 0-99".
					rangeStr = rangeStr.substring(pos + 1).trim();
					mContentLength = "*".equals(rangeStr) ? -1 : Integer.parseInt(rangeStr);
				} else {
					mContentLength = (int)mHttpEntity.getContentLength();
				}
			}
			
			Header contentType = mHttpEntity.getContentType();
			mContentType = contentType != null ? contentType.getValue() : null;
			
			// The body is not read here; later read calls pull it through this stream.
			mInputStream = mHttpEntity.getContent();
			
		} else {
			if (mHttpClientErrorListener != null) {
				mHttpClientErrorListener.onHttpError(statusCode);
			}
			// The listener runs before the throw, so it receives the numeric status, while the
			// caller gets it only inside the exception message.
			throw new IOException("http status " + statusCode);
		}
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
    		throws IOException {
    	// Returns -1 before a successful open.
    	int n = -1;
    	if (mInputStream != null) {
    		n = mInputStream.read(buffer, byteOffset, byteCount);
    	}
    	return n;    	
    }
    
    @Override
    public int read(byte[] b) throws IOException {
    	// Single-array reads go through the three-argument read, so both paths share its null
    	// check.
    	return this.read(b, 0, b.length);
    }
    
    @Override
    public int read() throws IOException {
    	// Like the three-argument read, this gives -1 when no stream is held, both before open and
    	// after close.
    	int c = -1;
    	if (mInputStream != null) {
    		c = mInputStream.read();
    	}
    	return c;
    }
    
    @Override
    public void close() throws IOException {
        // InputStream.close() does nothing, so the work is done in the steps below; each field is
        // nulled after it is released, so a second close() does nothing more.
        super.close();
        if (mInputStream != null) {
        	mInputStream.close();
        	mInputStream = null;
        }
        if (mHttpEntity != null) {
            // The entity is consumed after its content stream is closed, which releases whatever
            // remains of the response.
            mHttpEntity.consumeContent();
            mHttpEntity = null;
        }
        // The client is shut down and its reference dropped.
        if (mHttpClient != null) {
        	mHttpClient.getConnectionManager().shutdown();
        	mHttpClient = null;
        }
    }
}
