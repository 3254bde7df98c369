/*
 * Downloads an HTTP resource and copies its bytes into a caller-supplied OutputStream. It uses
 * POST when a body is given and GET otherwise. execute builds a client and then loops: hasNext
 * decides whether another block is due, and doOpen builds the request through getHttpUriRequest,
 * runs it and, on status 200 or 206, exposes the entity stream, which execute drains into the
 * output. Ranged block requests are used only when a range strategy is set and accepts the first
 * request; otherwise one request fetches the whole body. The range decision, block index, content
 * length and content type live in fields shared by these steps, and close releases the stream and
 * client at the end.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;
import android.util.Log;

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
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpDownloadClient {
	public static final boolean USE_ANDROID_HTTPCLIENT = true;
	public static final String TAG = "HttpDownloadClient";
	
	public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
	public static final int DEFAULT_CONNECT_TIME = 30000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;
	
    private HttpClient mHttpClient;
    private String mUrl;
    private byte[] mPostContent;

    public static final int DEFAULT_BLOCK_SIZE = 200000;

    private int mBlockSize;
    private int mBlockIndex;

    private InputStream mInputStream;
    private OutputStream mOutputStream;
    
    private int mContentLength;
    private String mContentType;
    
    /**
     * Tri-state range decision: -1 means undecided until the first request is built, 1 means fetch
     * in ranged blocks, 0 means one plain request; execute resets it to -1.
     */
    private int mUseRange = -1;
    
    public String getContentType(){
    	return mContentType;
    }
    
    public int getContentLength(){
    	return mContentLength;
    }
    
    public HttpDownloadClient(String url, byte[] postContent, OutputStream os) {
        mUrl = url;
        mPostContent = postContent;
        mOutputStream = os;
    }
    
    public static interface HttpProxyStrategy{
    	void setProxy(HttpParams params);
    }
    
    private HttpProxyStrategy mProxyStrategy;
    
    public void setHttpProxyStrategy(HttpProxyStrategy s){
    	mProxyStrategy = s;
    }
    
    public static interface HttpRangeStrategy{
    	/**
    	 * Returns whether the strategy put the range on the request; its answer for the first
    	 * request fixes mUseRange for the rest of the download.
    	 */
    	boolean setRange(HttpUriRequest request, String range);
    }
    
    private HttpRangeStrategy mRangeStrategy;
    
    public void setHttpRangeStrategy(HttpRangeStrategy s){
    	mRangeStrategy = s;
    }
    
    public static interface OnHttpClientErrorListener{
    	void onHttpError(int status);
    }
    
    private OnHttpClientErrorListener mHttpClientErrorListener;
    public void setOnHttpClientErrorListener(OnHttpClientErrorListener l){
    	mHttpClientErrorListener = l;
    }
    
    /**
     * Sets 20-second connect and socket timeouts, the user agent and redirect following. The proxy
     * strategy runs after these defaults, so any value it writes replaces them.
     */
    private void setDefaultParams(HttpParams params, String userAgent){
    	HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        params.setParameter(HTTP.USER_AGENT, userAgent);
        
        params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);
        
        // 设置代理
        if(mProxyStrategy != null){
        	mProxyStrategy.setProxy(params);
        }
    }
    
    private HttpClient getAndroidHttpClient(String userAgent){
    	HttpClient hc = AndroidHttpClient.newInstance(userAgent);
    	setDefaultParams(hc.getParams(), userAgent);
    	return hc;
    }
    
    private HttpClient getDefaultHttpClient(String userAgent){
    	DefaultHttpClient dhc = new DefaultHttpClient();
        HttpParams params = dhc.getParams();
        
        setDefaultParams(params, userAgent);
        
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(
                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The connection manager shares the same params and knows only plain http on port 80 and
        // https on port 443.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        
        DefaultHttpClient hc = new DefaultHttpClient(cm, params);
        hc.setParams(params);
        
        return hc;
    }
    
    private HttpClient getHttpClient(String userAgent){
		// USE_ANDROID_HTTPCLIENT is a constant true, so this returns an AndroidHttpClient; the
		// DefaultHttpClient path is reached only if that constant is changed.
		if(USE_ANDROID_HTTPCLIENT){
			return getAndroidHttpClient(userAgent);
		}
		else{
			return getDefaultHttpClient(userAgent);
		}
    }

    public void execute() throws IOException {
        execute(DEFAULT_USERAGENT);
    }

    public void open(int blockSize) throws IOException {
        execute(blockSize, DEFAULT_USERAGENT);
    }

    public void execute(String userAgent) throws IOException {
        execute(DEFAULT_BLOCK_SIZE, userAgent);
    }

    public void execute(int blockSize, String userAgent) throws IOException {
    	mUseRange = -1;
    	
        mBlockSize = blockSize;
        // Starting at -1 lets the first hasNext call pass in non-range mode, and the loop
        // increments to block 0 before the first request.
        mBlockIndex = -1;
        
        mHttpClient = getHttpClient(userAgent);
        
        byte[] buffer = new byte[8192];
        int bytes;

        while(hasNext()){
			mBlockIndex++;
			if(doOpen()){
				// A block whose response is not 200 or 206 makes doOpen return false, so nothing
				// is written for it and the loop just asks hasNext again.
				while((bytes = mInputStream.read(buffer)) > 0){
					mOutputStream.write(buffer, 0, bytes);
				}
			}
        }
        close();
    }
    
    private HttpUriRequest getHttpUriRequest(){
    	HttpUriRequest request;

        // Byte offsets with an inclusive end: with block size 200000 and index 2, start is 400000
        // and end is 599999. Once a length is known, end is clamped to mContentLength.
        int start = mBlockIndex * mBlockSize;
        int end = start + mBlockSize - 1;
        
        if(end > mContentLength && mContentLength > 0){
        	end = mContentLength;
        }
        
        if(mPostContent != null){
        	HttpPost post = new HttpPost(mUrl);
        	request = post;
        	
        	ByteArrayEntity entity = new ByteArrayEntity(mPostContent);
        	post.setEntity(entity);
        }else{
        	HttpGet get = new HttpGet(mUrl);
        	request = get;
        }
        
        if(mRangeStrategy != null){
        	String range = String.format("bytes=%1$d-%2$d", start, end);
        	
        	// Only the first request asks the strategy, which sets the header itself; later
        	// requests in range mode set RANGE directly, and mode 0 sends no range.
        	if(mUseRange == -1){
        		boolean useRange = mRangeStrategy.setRange(request, range);
        		mUseRange = useRange ? 1 : 0;
        	}else if(mUseRange == 1){
        		request.setHeader("RANGE", range);
        	}
        }else{
        	mUseRange = 0;
        }
        
        return request;
    }
    
    private boolean doOpen() throws IOException{
    	Log.e(TAG, "正在连接第" + mBlockIndex + "片段");
    	
        HttpUriRequest request = getHttpUriRequest();
        
        HttpResponse response = mHttpClient.execute(request);
        StatusLine statusLine = response.getStatusLine();
        int status = statusLine.getStatusCode();

        boolean isSuccess = false;
        
        if(status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT){
        	HttpEntity entity = response.getEntity();

            // A 200 response carries the whole body, so its entity length is the total. A 206
            // total is taken after the '/' in Content-Range, e.g. "bytes 0-199999/450000" gives
            // 450000, which hasNext then uses to count blocks.
            if (status == HttpStatus.SC_OK) {
                mContentLength = (int)entity.getContentLength();
            } else {
                Header contentRangeHeader = response.getFirstHeader("Content-Range");
                if (contentRangeHeader != null) {
                    String contentRange = contentRangeHeader.getValue();
                    mContentLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
                }else{
                	mContentLength = (int)entity.getContentLength();
                }
            }

            Header contentType = entity.getContentType();
            mContentType = contentType.getValue();

            mInputStream = entity.getContent();
            
            isSuccess = true;
        }else{
        	// Failure is reported only through the listener and the false return; no exception is
        	// thrown here.
        	if(mHttpClientErrorListener != null){
        		mHttpClientErrorListener.onHttpError(status);
        	}
        }
        
        return isSuccess;
    }
    
    /**
     * In range mode the block count is a ceiling division, e.g. (450000 + 199999) / 200000 = 3, so
     * blocks 0 to 2 are fetched and this turns false once mBlockIndex reaches 2. Before the first
     * request mUseRange is still -1, so the second branch returns true only while mBlockIndex is
     * -1.
     */
    private boolean hasNext(){
    	boolean isSuccess = true;
    	
    	if(mUseRange == 1){
    		int blockCount = (mContentLength + mBlockSize - 1) / mBlockSize;
    		
    		if(mBlockIndex >= blockCount - 1){
    			isSuccess = false;
    		}
    	}else if(mBlockIndex != -1){
    		isSuccess = false;
    	}
    	
    	return isSuccess;
    }

    /**
     * Closes the entity stream, then releases the client: AndroidHttpClient through its own close,
     * otherwise by shutting down the connection manager. Both fields end up null, so a second call
     * does nothing.
     */
    public void close() throws IOException {
        if (mInputStream != null) {
            mInputStream.close();
            mInputStream = null;
        }
        
        if (mHttpClient instanceof AndroidHttpClient) {
            ((AndroidHttpClient) mHttpClient).close();
        } else if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
        mHttpClient = null;
    }
}
