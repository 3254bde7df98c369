/*
 * Sends text messages through the default SmsManager and writes a message record into the SMS
 * content provider; the two static methods are independent.
 */
package com.iflytek.utility;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.List;

public class SmsSender {
	
	public static final boolean sendSMS(Context context, PendingIntent pendingIntent, String smsBody, String toNum) {
		if (null == context || null == smsBody || null == toNum)
			return false;
		
		SmsManager smsManager = SmsManager.getDefault();
		try {
			// Bodies over 70 characters are split by divideMessage, and each part is sent as its
			// own message sharing one sent PendingIntent. The method returns false only for a null
			// argument or a SecurityException.
			if (smsBody.length() > 70) {
				List<String> divideSms = smsManager.divideMessage(smsBody);
				for (String text : divideSms) {
					smsManager.sendTextMessage(toNum, null, text, pendingIntent, null);
				}
			}
			else {
				smsManager.sendTextMessage(toNum, null, smsBody, pendingIntent, null);
			}			
			return true;
		} catch (SecurityException se) {
			se.printStackTrace();
		}
		return false;
	}
	
	public static final void insertSMS(Context context, String phone, String smsBody) {
		final String SMS_URI = "content://sms";
		ContentValues values = new ContentValues();
		values.put("address", phone);
		values.put("date", String.valueOf(System.currentTimeMillis()));
		values.put("read", 1);
		values.put("status", -1);
		// Type 2 and status -1 are the provider's sent and no-status values, so the row appears as
		// a read, sent message stamped now.
		values.put("type", 2);
		values.put("body", smsBody);
		Uri uri = Uri.parse(SMS_URI);
		context.getContentResolver().insert(uri, values);
	}
}
