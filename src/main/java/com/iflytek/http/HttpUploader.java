/*
 * Posts a byte stream to a URL on its own thread and reports the outcome to a listener. The caller
 * must call open() to build the POST connection, call setRequestData() to give the stream and its
 * length, set the listener, and then call start(), which runs run(). run() copies the body in
 * 4096-byte chunks and reads the status code. A status of 200 passes the response stream to the
 * listener, and any other status becomes a numeric error. stopRequest() can run from another
 * thread: it sets the shared cancel flag and closes the streams, which ends the copy loop and
 * silences errors sent through sendErrorEvent.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public  class HttpUploader extends Thread {

	/**
	 * Five minutes in milliseconds (5 * 60 * 1000 = 300000), used by open() for both the connect
	 * and the read timeout.
	 */
	private static final int TIME_OUT = 5 * 60 * 1000 ;
	/**
	 * Copy chunk size; a 10000-byte body is written as 4096 + 4096 + 1808.
	 */
	public static final int POST_BUFFER_SIZE = 4096 ;
	public static final String TAG = "HttpUploader" ; 
	private HttpURLConnection mConn = null ;
	private InputStream mInputStream ;
	private InputStream mDataSource ;
	private HttpPostRequestTest.HttpPostListener mListener = null ;
	private Context mContext ;
	private int mDataLength ; 
	/**
	 * Set by stopRequest() and cleared by open(); while true the copy loop stops, the result
	 * callback is skipped and sendErrorEvent reports nothing.
	 */
	private boolean mCancel = false;
	public HttpUploader(Context context)
	{
		mContext = context ;
	}

	public  void setHttpPostListener(HttpPostRequestTest.HttpPostListener listener)
	{
		mListener = listener ;
	}
	@Override
	public void run()
	{
		try{
			// With no stream or a length of zero or less nothing is sent, but finally still
			// disconnects.
			if((mDataSource != null ) && (mDataLength > 0) ){
				// The declared length is taken from setRequestData() as given and is not compared
				// with the bytes the stream yields.
				mConn.setRequestProperty("Content-Length", String.valueOf(mDataLength)) ;
				mConn.setRequestProperty("Accept-Encoding", "identity");
				OutputStream os = mConn.getOutputStream() ;
				byte[] buffer = new byte[POST_BUFFER_SIZE] ;
				int readCount = 0;
				// The loop ends at end of stream (read returns -1), on a read of 0 bytes since the
				// test is > 0, or once cancel is set.
				while( ( (readCount = mDataSource.read(buffer)) > 0 ) && ((mCancel == false)) )
				{
					IFlytekLog.e(TAG, "读取数据量：" + readCount) ;
					os.write(buffer, 0 , readCount) ;
				}
				os.flush() ;
				os.close() ;
				mConn.connect() ;
				mDataSource.close();
				mDataSource = null ;
				// Blocks until the server answers, bounded by the read timeout set in open().
				int statusCode = mConn.getResponseCode() ;
				IFlytekLog.e(TAG, "执行到此处：" + statusCode) ;
				// Error codes given to the listener are 2 for 408, 1 for 404 and 0 for any other
				// non-200 status; these calls go to the listener directly, without the cancel
				// check in sendErrorEvent.
				if (statusCode != HttpURLConnection.HTTP_OK) {
					if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
						mListener.onHttpPostError(2);
					} else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
						mListener.onHttpPostError(1);
					} else {
						mListener.onHttpPostError(0);
					}

					IFlytekLog.e("somusic", "StatusCode:" + statusCode);

				}else{
					// Kept in a field so stopRequest() can close it; finally disconnects only
					// after onHttpPostResult returns, so the listener must read it inside the
					// callback.
					mInputStream = mConn.getInputStream() ;
					IFlytekLog.e("somusic", "服务器数据：" + mInputStream.toString()) ;
					if( mListener != null && mInputStream != null && mCancel != true)
					{
						mListener.onHttpPostResult(mInputStream) ;
					}

				}
			}

		} catch (IOException e){
			IFlytekLog.e("voicesearch", "IO异常：" + e.getMessage()) ;
			this.sendErrorEvent(0) ;
			e.printStackTrace();
		} catch( Exception e){
			IFlytekLog.e("voicesearch", "异常：" + e.getMessage()) ;
			this.sendErrorEvent(0) ;
			e.printStackTrace();		
		} finally{
			// Runs on every path, including a skipped upload, so a new request needs another
			// open().
			if(mConn != null){
				mConn.disconnect() ;
				mConn = null ;
			}
		}
	}

	/**
	 * Only configures the connection; sending happens in run(). An IOException here is reported as
	 * error 0 through sendErrorEvent.
	 */
	public void open(String url, String contentType)
	{
		mCancel = false ;
		long time = System.currentTimeMillis() ;
		try {
			URL connUrl = new URL(url);
			// A WAP or unknown APN lets the platform choose the proxy; any other APN bypasses
			// proxies.
			if( useProxy() )
			{
				mConn = (HttpURLConnection) connUrl.openConnection();
			}
			else
			{
				mConn = (HttpURLConnection) connUrl.openConnection(Proxy.NO_PROXY);	
			}
			mConn.setConnectTimeout(TIME_OUT);
			mConn.setReadTimeout(TIME_OUT);
			mConn.setRequestProperty("Accept-Encoding","identity");
			mConn.setRequestProperty("Connection","Keep-Alive");  
			mConn.setRequestProperty("Authorization", "Basic");
			mConn.setRequestProperty("User-Agent", "Mozilla/5.0");
			mConn.setDoOutput(true);
			mConn.setDoInput(true);
			mConn.setRequestMethod("POST");

		} catch (IOException e) {
			this.sendErrorEvent(0);
			e.printStackTrace();
		}finally{
			IFlytekLog.e("somusic", "HttpPost - open: time = " + (System.currentTimeMillis() - time )) ;
		}

	}
	
	public void setRequestData(InputStream inputStream, int length)
	{
		mDataSource = inputStream ;
		mDataLength = length ;
	}
	
	/**
	 * Closing mDataSource while run() is reading makes the copy end or throw, and because the flag
	 * is set first, the resulting error 0 never reaches the listener.
	 */
	public void stopRequest(){
		mCancel = true ;
		try{
			if (mInputStream != null)
			{
				mInputStream.close() ;
				mInputStream = null;
			}
			if (mDataSource != null )
			{
				mDataSource.close() ;
				mDataSource = null ;
			}

		} catch(IOException e){
			e.printStackTrace();	
		}
	}
	
	private void sendErrorEvent(int errorCode)
	{
		if( mCancel == false && mListener != null){
			mListener.onHttpPostError(errorCode) ;
		}
	}

	/**
	 * Returns true without a context, without an APN, or when the APN contains "wap" in any case,
	 * e.g. "CMWAP" gives true and "cmnet" gives false.
	 */
	private boolean useProxy()
	{
		boolean result = true;
		if( mContext != null){
			String apn = ApnUtil.getApn(mContext) ;
			if( apn == null || apn.toLowerCase().contains("wap"))
			{
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
}
