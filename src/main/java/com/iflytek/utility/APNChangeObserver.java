package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the preferred APN and sets the HTTP proxy again when it changes.
 */
public class APNChangeObserver extends ContentObserver {
	private Context mContext;

	public APNChangeObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		HttpProxyManager.getInstance(mContext).setNetworkProxy();
	}
}
