package com.iflytek.utility;

import android.app.Activity;
import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

public class SmsReceiver2 {
	public static final Uri SMS_URI = Uri.parse("content://sms/");
	public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

	public static interface OnSMSReceiveListener {
		boolean onSMSReceived(String content, String phoneNum);
	}

	public class SmsContent extends ContentObserver {
		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			// Without a listener nobody would receive the result, so the provider is not queried
			// at all.
			if (null == mListener)
				return;

			try {
				Cursor cursor = mActivity.managedQuery(INBOX_URI, null, null, null, null);// 收件箱  
																							// content://sms/inbox
				if (null != cursor) {
					// An empty inbox falls back to the full message table; if that is empty too,
					// nothing is reported.
					if (!cursor.moveToFirst()) {
						cursor = mActivity.managedQuery(SMS_URI, null, null, null, null);// 全部短信
						if (!cursor.moveToFirst())
							return;
					}
					
					String msgBody, address;
					int msgCount = 0;
					do {
						msgBody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
						address = cursor.getString(cursor.getColumnIndexOrThrow("address"));

						// Rows missing a body or address are skipped. The first complete row is
						// passed on and the loop then stops, whether the listener returns true or
						// false, so at most one message is reported per change.
						if (null != msgBody && null != address) {
							try {
								// Bytes in the platform default charset are decoded as UTF-8.
								msgBody = new String(msgBody.getBytes(), "utf-8");
								address = new String(address.getBytes(), "utf-8");
								if(mListener.onSMSReceived(msgBody, address)) {
									break;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							msgCount++;
							IFlytekLog.e("devC", "短信" + msgCount + ": "+ address + ":" + msgBody);
							break;
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Activity mActivity;
	private OnSMSReceiveListener mListener;
	private SmsContent mObserver;

	private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityPaused(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		public void onActivityDestroyed(Activity activity) {
			if (activity == mActivity)
				unregister();
		}
	};

	public SmsReceiver2() {
		super();
	}

	public void setSMSReceiveListener(OnSMSReceiveListener listener) {
		mListener = listener;
	}

	/**
	 * Each call replaces the previously registered observer; the observer is unregistered when
	 * the activity is destroyed.
	 */
	public void register(Activity parent) {
		// Releasing the old observer first stops a second register call from leaving two observers
		// attached.
		unregister();
		mActivity = parent;
		mObserver = new SmsContent(new Handler());
		parent.getContentResolver().registerContentObserver(SMS_URI, true, mObserver);
		parent.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
	}

	private void unregister() {
		// register assigns mActivity before mObserver, so the activity is set whenever this branch
		// runs.
		if (null != mObserver) {
			mActivity.getContentResolver().unregisterContentObserver(mObserver);
			mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycle);
			mObserver = null;
		}
	}
}
