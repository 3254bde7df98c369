package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Reads the preferred mobile access point (name, proxy host and port) and tells WAP (proxied)
 * access points from direct ones.
 */
public class APNMgr {

	public enum NetworkType {
		WIFI, NET, WAP, _3GNET, _3GWAP, NONE
	}

	public static class ApnInfo {
		private String mName;
		private String mApn;
		private String mHost;
		private int mPort;

		public ApnInfo(String name, String apn, String host, int port) {
			mName = name;
			mApn = apn;
			mHost = host;
			mPort = port;
		}

		public String getName() {
			return mName;
		}

		public String getApn() {
			return mApn;
		}

		public String getHost() {
			return mHost;
		}

		public int getPort() {
			return mPort;
		}
	}

	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private static APNMgr mInstance;
	private Context mContext;

	private APNMgr(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized APNMgr getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new APNMgr(context);
		}
		return mInstance;
	}

	/**
	 * The preferred APN, or null when it cannot be read.
	 */
	public ApnInfo getDefaultAPN() {
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				String name = getString(c, "name");
				String apn = getString(c, "apn");
				String host = getString(c, "proxy");
				int port = 0;
				String sPort = getString(c, "port");
				if (sPort != null && sPort.trim().length() > 0) {
					try {
						port = Integer.parseInt(sPort.trim());
					} catch (NumberFormatException e) {
						port = 0;
					}
				}
				if (host != null && host.trim().length() == 0) {
					host = null;
				}
				return new ApnInfo(name, apn, host, port);
			}
		} catch (Exception e) {
			// no permission to read the carriers table
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index >= 0 ? c.getString(index) : null;
	}

	/**
	 * WIFI on Wi-Fi, NONE without a connection; on a mobile network WAP or _3GWAP when the APN
	 * goes through a proxy (3G when its name starts with "3g" or "uni"), else NET or _3GNET.
	 */
	public NetworkType getAPNType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI;
		}
		String apn = info.getExtraInfo();
		ApnInfo def = getDefaultAPN();
		if (apn == null && def != null) {
			apn = def.getApn();
		}
		apn = apn == null ? "" : apn.toLowerCase();
		boolean wap = apn.contains("wap") || (def != null && def.getHost() != null && def.getPort() > 0);
		boolean is3g = apn.startsWith("3g") || apn.startsWith("uni");
		if (wap) {
			return is3g ? NetworkType._3GWAP : NetworkType.WAP;
		}
		return is3g ? NetworkType._3GNET : NetworkType.NET;
	}
}
