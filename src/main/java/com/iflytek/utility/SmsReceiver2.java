package com.iflytek.utility;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

/**
 * Watches the SMS provider and passes the newest message to a listener.
 */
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
			
			if (null == mListener)
				return;

			try {
				Cursor cursor = mActivity.managedQuery(INBOX_URI, null, null, null, null);// 收件箱  
																							// content://sms/inbox
				if (null != cursor) {
					if (!cursor.moveToFirst()) {
						cursor = mActivity.managedQuery(SMS_URI, null, null, null, null);// 全部短信
						if (!cursor.moveToFirst())
							return;
					}
					
					String msgBody, address;
					int msgCount = 0;
					// Only the first row that has both a body and an address is handled, because
					// the loop always breaks after it. Rows with a null body or address are
					// skipped.
					do {
						msgBody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
						address = cursor.getString(cursor.getColumnIndexOrThrow("address"));

						if (null != msgBody && null != address) {
							try {
								// This re-encodes with the platform default charset and then
								// decodes as UTF-8, which changes the text only when the default
								// charset is not UTF-8.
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

	public SmsReceiver2() {
		super();
	}

	public void setSMSReceiveListener(OnSMSReceiveListener listener) {
		mListener = listener;
	}

	/**
	 * Each call registers a new observer and none is ever unregistered, so calling this twice
	 * gives duplicate callbacks.
	 */
	public void register(Activity parent) {
		mActivity = parent;
		SmsContent smscont = new SmsContent(new Handler());
		parent.getContentResolver().registerContentObserver(SMS_URI, true, smscont);
	}
}
