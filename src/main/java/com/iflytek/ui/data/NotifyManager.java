/*
 * Builds status bar notifications and posts them through the system NotificationManager. On SDK 16
 * and later it uses Notification.Builder; on older versions it sets the Notification fields
 * directly. Each startNotify overload serves one source: a push message under ID 1, a task item
 * under its own id, a plain string under ID 2, and a caller-supplied intent under ID 4.
 * cancelNotify removes a notification by id. Every notification is built with auto-cancel and the
 * default sound.
 */
package com.iflytek.ui.data;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.voiceshow.R;

public class NotifyManager {

	
	/**
	 * Posting again with the same ID replaces the earlier notification that has that ID.
	 */
	public static final int NOTIFICATION_ID_1 = 1;//收到百度推送消息ID
	public static final int NOTIFICATION_ID_2 = 2;//一般信息提示ID
	public static final int NOTIFICATION_ID_3 = 3;
	public static final int NOTIFICATION_ID_4 = 4;
	
	/**
	 * 
	 * @param tickerText显示提示文字
	 * @param title提示标题
	 * @param pendingIntent触发后动作
	 * @return
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@TargetApi(16)
	private static Notification getNotification(Context context,
			String tickerText, String title, String content,
			PendingIntent pendingIntent) {
		Notification notification;
		// Notification.Builder.build exists from API 16, so older devices take the field-by-field
		// path below.
		if (Build.VERSION.SDK_INT >= 16) {
			 notification = new Notification.Builder(context)
		    	.setSmallIcon(R.drawable.icon_small)
		        .setTicker(tickerText)
		        .setWhen(System.currentTimeMillis())
		        .setContentTitle(title)
		        .setContentText(content)
		        .setContentIntent(pendingIntent)
		        .build();
		}else{
			notification = new Notification();
			notification.icon = R.drawable.icon_small;  
	        notification.tickerText = tickerText;  
	        notification.when = System.currentTimeMillis();  
	          
	        notification.setLatestEventInfo(context, title, content, pendingIntent);  
		}
		// OR-ing keeps any flags and defaults the builder already set; auto-cancel removes the
		// notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;  
        return notification;
	}
	
	public static boolean startNotify(Context context, BaiduPushMessage bpm){
		if(bpm == null){
			return false;
		}
		// Without a PendingIntent nothing is posted and the method returns false.
		PendingIntent pendingIntent = bpm.getPendingIntentOrReceiver(context);
		if(pendingIntent == null){
			return false;
		}
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = bpm.getTitle();
        // A blank title falls back to the description, which then serves as ticker, title and
        // content text.
        if(title == null || "".equals(title.trim())){
        	title = bpm.getDescription();
        }
        
		Notification notification = getNotification(context, title, title, bpm.getDescription(), pendingIntent);
		 
		// The fixed ID 1 means each new push message replaces the previous one.
		mNotifyManager.notify(NotifyManager.NOTIFICATION_ID_1, notification);
		return true;
	}
	
	public static void startNotify(Context context, QueryTaskStatusResult.TaskItem tf){
		if(tf == null || tf.mTaskDesc == null){
			return;
		}
		
		// The task id serves as both the notification id and the PendingIntent request code, so
		// each task gets its own notification slot.
		int id = tf.getNotifyId();
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		Intent mIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
	 
		// The ticker is the task description prefixed with a check mark; title and content text
		// are empty.
		Notification notification = getNotification(context, "√ "+tf.mTaskDesc, "", "", pendingIntent);
		 
		mNotifyManager.notify(id, notification);
		// Cancel runs right after notify, so no entry stays in the notification list once the
		// cancel takes effect.
		mNotifyManager.cancel(id);
	}
	
	public static void startNotify(Context context, String str){
		if(str == null || "".equals(str.trim())){
			return;
		}
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		Intent mIntent = new Intent();
		// Same pattern as the task overload, but with the fixed ID 2 as both request code and
		// notification id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, NotifyManager.NOTIFICATION_ID_2, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
	 
		Notification notification = getNotification(context, str, "", "", pendingIntent);
		 
		mNotifyManager.notify(NotifyManager.NOTIFICATION_ID_2, notification);
		mNotifyManager.cancel(NotifyManager.NOTIFICATION_ID_2);
	}
	
	public static void startNotify(Context context, String tickerInfo, String content, String scrollinfo, PendingIntent pendingIntent){
		
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
	 
		Notification notification = getNotification(context, tickerInfo, content, scrollinfo, pendingIntent);
		 
		// Cancelling ID 4 first means the new notification is posted fresh rather than updating
		// the old one in place.
		mNotifyManager.cancel(NotifyManager.NOTIFICATION_ID_4);
		mNotifyManager.notify(NotifyManager.NOTIFICATION_ID_4, notification);
	}
	
	public static void cancelNotify(Context context, int id){
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Accepts any id, including the per-task ids from getNotifyId.
		mNotifyManager.cancel(id);
	}
}
