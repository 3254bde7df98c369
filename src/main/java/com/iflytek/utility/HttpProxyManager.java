/*
 * Keeps the process-wide http.proxyHost and http.proxyPort system properties in step with the
 * device's default APN, through a lazily created singleton that holds the first Context passed to
 * init.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.Properties;

public class HttpProxyManager {
	public static HttpProxyManager mInstance = null;

	private Context mContext;
	private String mBasicLogin = null;
	private APNMgr.NetworkType mNetworkType;

	private HttpProxyManager(Context context) {
		mContext = context;
	}

	public static HttpProxyManager getInstance(Context context) {
		init(context);
		return mInstance;
	}

	public static void init(Context context) {
		if (mInstance == null) {
			mInstance = new HttpProxyManager(context);
		}
	}

	public static void unInit() {
		mInstance = null;
	}

	public static HttpProxyManager getInstance() {
		return mInstance;
	}

	/**
	 * 将proxy设置为http访问proxy
	 */
	public void setNetworkProxy() {
		APNMgr apnMgr = APNMgr.getInstance(mContext);
		APNMgr.NetworkType netType = apnMgr.getAPNType();
		// Proxy settings are reapplied only when the APN type differs from the last one seen.
		if (mNetworkType != netType) {
			mNetworkType = netType;
			setProxy();
		}
	}

	private void setProxy() {
		if (mContext != null) {
			IFlytekLog.d("debug", "setProxy");
			APNMgr apnMgr = APNMgr.getInstance(mContext);
			APNMgr.ApnInfo apnEntiry = apnMgr.getDefaultAPN();
			// A proxy is set only with a non-null host and a positive port; otherwise any earlier
			// proxy is cleared.
			if (apnEntiry != null && apnEntiry.getHost() != null
					&& apnEntiry.getPort() > 0) {
				Properties prop = System.getProperties();
				prop.put("proxySet", "true");
				prop.setProperty("http.proxyHost", apnEntiry.getHost());
				prop.setProperty("http.proxyPort",
						String.valueOf(apnEntiry.getPort()));
				IFlytekLog.i("debug", "proxy:" + apnEntiry.getHost());
				IFlytekLog.i("debug", "port:" + apnEntiry.getPort());

			} else {
				removeProxy();
			}
		} else {
			removeProxy();
			mBasicLogin = null;
		}
	}

	public void removeProxy() {
		// Resetting the type to NET means a later setNetworkProxy call that sees NET skips
		// setProxy, while any other type makes it reapply the proxy.
		mNetworkType = APNMgr.NetworkType.NET;
		Properties prop = System.getProperties();
		prop.remove("http.proxyHost");
		prop.remove("http.proxyPort");
		mBasicLogin = null;
	}

	public String getLoginName() {
		return mBasicLogin;
	}

}
