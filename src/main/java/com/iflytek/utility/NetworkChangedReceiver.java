/*
 * On a connectivity change broadcast, reads the current network type and switches the HTTP proxy:
 * it is set on mobile, removed on Wi-Fi, and left untouched for any other type.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectionMgr conMgr = ConnectionMgr.getInstance(context);
			int netWorkState = conMgr.getCurrentNetworkType();
			IFlytekLog.e("dev_two", "android.net.conn.CONNECTIVITY_CHANGE: "
					+ netWorkState);

			// The no-connectivity extra is only logged and does not affect the proxy choice.
			boolean connectStatus = !intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
			
			IFlytekLog.e("dev_one", "网络状态："+connectStatus);
			switch (netWorkState) {
			case ConnectivityManager.TYPE_MOBILE:
				HttpProxyManager.getInstance(context).setNetworkProxy();
				break;

			case ConnectivityManager.TYPE_WIFI:
				HttpProxyManager.getInstance(context).removeProxy();
				break;

			default:
				break;
			}
		}
	}

}
