/*
 * Logs the id and title of each contact group not marked deleted, either on the calling thread or
 * on a new background thread.
 */
package com.iflytek.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.Groups;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ContactsGroupUtility {

	public static void printContactsGroups(Context context) {
		final String[] RAW_PROJECTION = new String[] { Groups._ID, Groups.TITLE};
		
		final String RAW_CONTACTS_WHERE = Groups.DELETED + "=?";
		
	    Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI, RAW_PROJECTION, RAW_CONTACTS_WHERE, new String[]{"0"}, null);
		
		if(cursor != null) {
			
			while(cursor.moveToNext()) {
				int index = cursor.getColumnIndex(Groups._ID);
				int titleIndex = cursor.getColumnIndex(Groups.TITLE);
				// If either column is missing, the loop stops at the first row and logs nothing.
				if(index < 0 || titleIndex < 0)
					break;
				
				String id = cursor.getString(index);
				String title = cursor.getString(titleIndex);
				
		        IFlytekLog.e("fgtian", String.format("id:%1$s, title:%2$s",
		                id, title));
			}
			cursor.close();
		}
	}
	
	/**
	 * Runs the same query on a new thread so the caller is not blocked; the given context is used
	 * from that thread.
	 */
	public static void printContactsGroupsAsync(final Context context) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				printContactsGroups(context);		
			}
		}).start();
	}
}
