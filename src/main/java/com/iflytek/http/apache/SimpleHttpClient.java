/*
 * Runs one HTTP GET or POST, optionally for a byte range, and copies the whole successful response
 * body into the caller's output stream. openRange records the range, closes any earlier client,
 * builds a new one and calls doOpen, which builds the request, executes it, reads size and type
 * from the response and copies the body. On status 200 or 206 the body is written; on any other
 * status only the error listener is told and nothing is thrown. getContentLength and
 * getContentType reflect the last successful response, and close releases the response stream and
 * the client.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
 * 简单http任务类，将响应内容写入输出流
 */
public class SimpleHttpClient {
	
	public static final String TAG = "SimpleHttpInputStream";
	public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
	public static final boolean USE_ANDROID_HTTPCLIENT = true;
	public static final int DEFAULT_CONNECT_TIME = 30 * 1000;
	public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
	
	private String mUrl = null;
	private byte[] mPostContent = null;
	/**
	 * The output stream belongs to the caller: doOpen writes to it, but close() does not close it.
	 */
	private OutputStream mOutputStream = null;
	
	private int mRangeStart;
	private int mRangeEnd;
	/**
	 * Holds the total size from the last successful response; it starts at 0, which
	 * getHttpUriRequest treats as unknown, and is -1 when the server gives no size.
	 */
	private int mContentLength;
	private String mContentType;
	
	/**
	 * Set only while doOpen copies the body, so close() can reach the open response stream; if the
	 * copy throws, it stays set until the next close().
	 */
	private InputStream mInputStream = null;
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
    
    /**
     * Uses the proxy strategy stored on this object rather than one passed in.
     */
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
    
    /**
     * With USE_ANDROID_HTTPCLIENT true the AndroidHttpClient branch is taken, so setDefaultParams
     * and the proxy strategy are not used.
     */
    private HttpClient getHttpClient(String ua) {
    	HttpClient hc = null;
    	
    	if (USE_ANDROID_HTTPCLIENT) {
    		hc = getAndroidHttpClient(ua);
    	} else {
    		hc = getDefaultHttpClient(ua);
    	}
    	
    	return hc;
    }
    
    public SimpleHttpClient(String url, byte[] postContent, OutputStream os) {
    	mUrl = url;
    	mPostContent = postContent;
    	mOutputStream = os;
    }
    
    public void open() throws IOException {
    	// Passing -1 for both ends makes useRange false, so the whole resource is requested.
    	this.openRange(-1, -1, DEFAULT_USERAGENT);
    }
    
    /**
     * Each call closes the previous client, builds a new one and sends a new request.
     */
    public void openRange(int start, int end, String ua) throws IOException {
    	mRangeStart = start;
    	mRangeEnd = end;
    	// Closing first releases the stream and client from any earlier call before mHttpClient is
    	// replaced.
    	close();
    	mHttpClient = getHttpClient(ua);
    	doOpen();
    }
    
	private HttpUriRequest getHttpUriRequest() {
		int startPos = mRangeStart;
		int endPos = mRangeEnd;
		// Clamps the end to the size learned from an earlier response: with a size of 1000, a
		// range of 900 to 1500 is sent as "bytes=900-1000". On the first open the size is 0 and no
		// clamp happens.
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
		
		// useRange checks the stored fields, not the clamped end, so the clamp changes the header
		// text but not whether a range is sent.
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
		// An IOException from execute reaches the caller of openRange with mHttpClient still set,
		// so close() can still release it.
		HttpResponse response = mHttpClient.execute(httpReq);
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();
		
		if (statusCode == HttpStatus.SC_OK || 
			statusCode == HttpStatus.SC_PARTIAL_CONTENT) 
		{
			HttpEntity httpEntity = response.getEntity();
			InputStream inputStream = null;
			
			if (statusCode == HttpStatus.SC_OK) {
				// The entity length is a long and is -1 when the response gives none; the cast
				// keeps -1, but lengths above Integer.MAX_VALUE do not fit in an int.
				mContentLength = (int)httpEntity.getContentLength();
			} else {
				// For 206 the total size is taken from the part after the slash, so "bytes
				// 0-99/1000" gives 1000. A "*" total gives -1.
				Header rangeHeader = response.getFirstHeader("Content-Range");
				if (rangeHeader != null) {
					String rangeStr = rangeHeader.getValue();
					int pos = rangeStr.indexOf("/");
					// If there is no slash, indexOf gives -1 and the whole header value is parsed,
					// so a value such as "bytes 0-99" makes parseInt throw NumberFormatException.
					rangeStr = rangeStr.substring(pos + 1).trim();
					mContentLength = "*".equals(rangeStr) ? -1 : Integer.parseInt(rangeStr);
				} else {
					mContentLength = (int)httpEntity.getContentLength();
				}
			}
			
			Header contentType = httpEntity.getContentType();
			mContentType = contentType != null ? contentType.getValue() : null;
			
			inputStream = httpEntity.getContent();
			mInputStream = inputStream;
			
			byte[] buffer = new byte[4096];
			int bytes = 0;
			// Copies in 4096-byte chunks until read returns -1 or 0, so the whole body is
			// transferred before openRange returns.
			while ((bytes = inputStream.read(buffer)) > 0) {
				mOutputStream.write(buffer, 0, bytes);
			}
			
			// The stream is closed and the entity consumed before the field is cleared, releasing
			// what is left of the response.
			inputStream.close();
			httpEntity.consumeContent();
			mInputStream = null;
			
		} else {
			// No exception is thrown here: openRange returns normally with nothing written, so a
			// caller without a listener sees the same result as an empty 200 body.
			if (mHttpClientErrorListener != null) {
				mHttpClientErrorListener.onHttpError(statusCode);
			}
		}
    }
    
    /**
     * The input stream is cleared before it is closed, so a second call does nothing. The client
     * is shut down and dropped.
     */
    public void close() throws IOException {
    	InputStream is = mInputStream;
    	mInputStream = null;
    	if (is != null) {
    		is.close();
    	}
        HttpClient hc = mHttpClient;
        mHttpClient = null;
        // An AndroidHttpClient is closed through its own close(); any other client has its
        // connection manager shut down.
        if (hc instanceof AndroidHttpClient) {
        	((AndroidHttpClient) hc).close();
        } else if (hc != null) {
        	hc.getConnectionManager().shutdown();
        }
    }
}
