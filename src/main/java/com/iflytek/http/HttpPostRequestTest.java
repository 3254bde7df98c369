/*
 * Sends the contents of a local recording file as the body of an HTTP POST on its own thread, then
 * passes the response stream to a listener. The calls must come in this order:
 * setHttpPostListener, open(url, contentType) to create and configure _conn, setRequestData(path),
 * then start(); run relies on both _conn and the path. Failures reach the listener as codes: 2 for
 * status 408, 1 for 404, and 0 for other statuses or I/O errors. useProxy decides whether the
 * connection goes through the system proxy, based on the current APN name.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class HttpPostRequestTest extends Thread {

    /**
     * 300000 ms, or five minutes, used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 300000; //超时设置
    /**
     * Holds the response stream so that stopRequest, called from another thread, can close it.
     */
    private InputStream mInputStream;

    private String _recordFilePath = null;
    public HttpPostRequestTest(Context c) {
    	mContext = c;
    }
    private Context mContext;

    private HttpPostListener _listener = null;

    /**
     * Created by open. run needs open to have been called first.
     */
    private HttpURLConnection _conn = null;

    public void setHttpPostListener(HttpPostListener listener) {
        _listener = listener;
    }

    public void run() {
        try {
            IFlytekLog.e("devuser", "录音文件" + _recordFilePath);
            File recordFile = new File(_recordFilePath);
            if (recordFile.exists())
            	IFlytekLog.e("devuser", "录音文件存在");
            IFlytekLog.e("devuser", "文件长度：" + recordFile.length());
            // Content-Length is taken from the file size. A missing file reports 0, the connection
            // is still made, and run then ends without sending a body or calling the listener.
            _conn.setRequestProperty("Content-Length",
                    String.valueOf(recordFile.length()));
            _conn.connect();
            if (recordFile.exists()) {
                OutputStream os = _conn.getOutputStream();
                FileInputStream fis = new FileInputStream(_recordFilePath);

                int readCount = 0;
                byte[] buffer = new byte[1024];
                // Copies the file in 1024-byte chunks until FileInputStream.read returns -1.
                while ((readCount = fis.read(buffer)) > 0) {
                    IFlytekLog.e("devuser", readCount + "");
                    os.write(buffer, 0, readCount);
                }
                os.flush();
                os.close();
                fis.close();
                // Read only after the body has been flushed and closed, so this call waits for the
                // server's reply.
                int statusCode = _conn.getResponseCode(); // Server服务端返回的状态码
                IFlytekLog.e("voicesearch", "执行到此处：" + statusCode);
                // These branches call _listener directly, so a listener must be set before start
                // whenever the server can answer with a non-200 status.
                if (statusCode != 200) {
                    if (statusCode == 408) {
                        // response timeout
                        _listener.onHttpPostError(2);
                        
                        return;
                    } else if (statusCode == 404) {
                    
                        _listener.onHttpPostError(1);
                    } else {
                     
                        _listener.onHttpPostError(0);
                    }
                } else {
                    // The stream is closed as soon as onHttpPostResult returns, so the listener
                    // must consume it within that call.
                    InputStream is = _conn.getInputStream(); // 得到服务器返回的
                    mInputStream = is;
                    IFlytekLog.e("aaaaaaaaaaaaaaa", "bbbbbbb" + is.toString());
                    if (null != _listener && null != is) {
                    	_listener.onHttpPostResult(is);
                    }
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            // Any I/O failure during connect, upload or response handling is reported to the
            // listener as code 0.
            IFlytekLog.e("voicesearch", "异常：" + e.getMessage());
            sendErrorEvent(0);
            e.printStackTrace();
        }
    }

    public interface HttpPostListener {
        public void onHttpPostError(int error);

        public void onHttpPostResult(InputStream is);
    }

    /**
     * 连接服务端
     * 
     * @param strURL
     * @param contentType
     */
    public void open(String strURL, String contentType) {
        // Only creates and configures the connection; nothing is sent until run. If URL parsing or
        // openConnection fails, code 0 is sent and _conn is left unset.
        try {
        	URL remoteUrl = new URL(strURL);
        	if(useProxy())
        	{
        		_conn = (HttpURLConnection) remoteUrl.openConnection();
        	}
        	else
        	{
        		_conn = (HttpURLConnection) remoteUrl.openConnection(Proxy.NO_PROXY);
        	}

            _conn.setDoOutput(true);
            _conn.setDoInput(true);
            _conn.setRequestMethod("POST");
            _conn.setDefaultUseCaches(false); // Post 请求不能使用缓存
            // Redirects are not followed, so a 3xx reply reaches the non-200 branch and is
            // reported as code 0.
            _conn.setInstanceFollowRedirects(false); // 设置是否从httpUrlconnection自动重定向请求处理，读取返回信息响应码，302自动从返回信息获取url地址进行重定向
            
            _conn.setConnectTimeout(TIME_OUT); // 设置超时时间
            _conn.setReadTimeout(TIME_OUT); // 读数据超时
            _conn.setRequestProperty("Accept", contentType); // 声明接收的数据类型
            _conn.setRequestProperty("Content-type", contentType); // 声明内容类型
            _conn.setRequestProperty("Connection", "Keep-Alive"); 
        } catch (IOException e) {
            sendErrorEvent(0);
            e.printStackTrace();
        }
    }
    
    /**
     * 设置要发送的录音文件路径
     *
     * @param data 录音文件路径
     */
  
    public void setRequestData(String data) {
        _recordFilePath = data;
    }

    /**
     * 停止本次http请求
     */
    public void stopRequest() {
        // Closes the response stream only if run has already stored it.
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送错误消息
     *
     * @param error 错误码
     */
    private void sendErrorEvent(int error) {
        if (_listener != null)
            _listener.onHttpPostError(error);
    }
    private boolean useProxy()
    {
    	// The proxy is used by default: with no Context, with a null APN, or with an APN whose
    	// name contains "wap" in any case. Only a known APN without "wap" gives a direct
    	// connection.
    	boolean b = true;
    	if(null != mContext)
    	{
    		String curent = ApnUtil.getApn(mContext);
    		if(null != curent && !curent.toLowerCase().contains("wap")){
    			b = false;
    		}
    	}
    	return b;
    }
}
