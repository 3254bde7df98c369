package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is connected and which type it is.
 */
public class ConnectionMgr {
	private static ConnectionMgr mInstance;
	private Context mContext;

	private ConnectionMgr(Context context) {
		// Keeps the application context when there is one, so the process-wide instance does not
		// hold on to an Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ConnectionMgr getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed later are ignored.
		if (mInstance == null) {
			mInstance = new ConnectionMgr(context);
		}
		return mInstance;
	}

	/**
	 * The ConnectivityManager type of the connected network (TYPE_MOBILE 0, TYPE_WIFI 1...), -1
	 * when none is connected.
	 */
	public int getCurrentNetworkType() {
		NetworkInfo info = getActiveNetworkInfo(mContext);
		return info == null ? -1 : info.getType();
	}

	public boolean isNetworkConnected() {
		return getActiveNetworkInfo(mContext) != null;
	}

	public static boolean isNetworkConnected(Context context) {
		return getActiveNetworkInfo(context) != null;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		// An active network that is not connected counts as none, so callers get -1 or false.
		return info != null && info.isConnected() ? info : null;
	}
}
