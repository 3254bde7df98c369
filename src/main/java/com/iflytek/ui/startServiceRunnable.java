/*
 * Runnable that starts the given service class from the application context when run, so it can be
 * posted to a handler or thread.
 */
package com.iflytek.ui;

import android.content.Intent;

public class startServiceRunnable implements Runnable {

	Class<?> mServiceClass;
	
	public startServiceRunnable(Class<?> serviceClass) {
		mServiceClass = serviceClass;
	}
	
	@Override
	public void run() {
		// The application context is used for both the start call and the intent, so no activity
		// is tied to the request.
		MyApplication.getInstance().startService(new Intent(MyApplication.getInstance(),mServiceClass));
	}
	
}
