/*
 * Base class for opening HTTP connections. initNetworkConnection builds the URL and opens the
 * connection, either through the system proxy settings or directly depending on useProxy. It then
 * sets 30-second timeouts and shared headers, lets the subclass add its own properties for the
 * given byte positions, and connects. closeConnection disconnects and clears the handle.
 */
package com.iflytek.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public abstract class AbstractNetworkConnection {

	/**
	 * url protected：子类也能操作这个变量
	 */
	protected URL mUrl;

	/**
	 * HttpUrlConnection：一个联接句柄
	 */
	protected HttpURLConnection mUrlConnection;

	/**
	 * @description：Init http connect
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public void initNetworkConnection(String urlStr, long startPos, long endPos) throws MalformedURLException,
			IOException {

		// step1：根据URL转化成URL
		mUrl = new URL(urlStr);

		/**
		 * step2：URL是否允许用代理 1：如果不用代理就采用Proxy.NO_PROXY; 2：如果用代理就采用java setting，
		 * android的api也是调用了java的setting，如果在系统setting中使用代理了，其实调用openConnection()会自动取代理信息。
		 */
		if (useProxy()) {
			mUrlConnection = (HttpURLConnection) mUrl.openConnection();
		} else {
			mUrlConnection = (HttpURLConnection) mUrl.openConnection(Proxy.NO_PROXY);
		}

		// step3：设置连接的属性
		mUrlConnection.setConnectTimeout(30 * 1000);
		// Both timeouts are in milliseconds, so 30 * 1000 is 30 seconds each.
		mUrlConnection.setReadTimeout(30 * 1000);

		// 需要自定义请求头
		mUrlConnection.setRequestProperty("Accept-Encoding", "identity");

		// Identity encoding asks the server not to compress, so lengths and byte positions refer
		// to the raw resource.
		mUrlConnection.setRequestProperty("Connection", "Keep-Alive");

		// 子类需要的自定义属性
		setOwnConnectionProperties(startPos, endPos);

		// 设置自身再连头后，其实调用下connect方法
		mUrlConnection.connect();

	}

	/**
	 * @description：子类需要自定义的属性，请override该函数
	 */
	public abstract void setOwnConnectionProperties(long startPos, long endPos);

	/**
	 * @description：关闭连接
	 */
	public void closeConnection() {
		// Clearing the handle makes repeated calls harmless.
		if (mUrlConnection != null) {
			mUrlConnection.disconnect();
			mUrlConnection = null;
		}
	}

	/**
	 * @description：使用Proxy
	 */
	public boolean useProxy() {
		// The default is true; a subclass overrides this to connect without a proxy.
		return true;
	}
}
