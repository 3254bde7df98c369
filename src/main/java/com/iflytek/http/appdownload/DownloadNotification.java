/*
 * Drives one status-bar download notification whose custom layout shows a title, a progress bar
 * and a remove button. The constructor builds the view and a queued-state Notification, but
 * nothing is shown until showNotification runs, either directly or through setProgress,
 * setNotificationTitle or the failure method. Each state change creates a new Notification that
 * reuses the same mContentView, so title, progress and button visibility carry over. Every post
 * and cancel uses mNotifyId, so each download needs its own id.
 */
package com.iflytek.http.appdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow.R;

public class DownloadNotification {
	public NotificationManager mNotificationManager;
	public Notification mNotification;
	public int mNotifyId = 0;
	public int mNotifyIdTemp = 0;
	/**
	 * mMax and mCur hold the last values passed to setProgress. mCur being 0 is what triggers the
	 * start-of-download notification.
	 */
	private int mMax = 0;
	private int mCur = 0;
	public RemoteViews mContentView;
	public Context mContext;
	public String mTitle;
	public int mFileLength;
	public int mCurLength;
	public String mAppId;
	private Intent notificationIntent = null;

	public DownloadNotification(Context context, String title, int fileLength,
			int curLength, int notifyId, String appId) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mContext = context;
		mTitle = title;
		mFileLength = fileLength;
		mCurLength = curLength;
		mNotifyId = notifyId;
		mAppId = appId;
		
		initViews(title, fileLength);
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(String title, int fileLength){
		// 指定定制的View
		mContentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_item_layout);
		// The progress bar starts at 0 out of fileLength and is not indeterminate.
		mContentView.setTextViewText(R.id.appName, title);
		mContentView.setProgressBar(R.id.appDownLoadProgress, fileLength, 0, false);
		mContentView.setImageViewResource(R.id.removeDownLoadTask, R.drawable.btn_del_noti);
		setMsgNotification(mNotifyId);
	}
	
	public void setProgress(int max, int current){
		// This branch runs on the first call and again whenever the previous call passed current
		// 0. It swaps in the start-of-download Notification before the progress update.
		if(mCur == 0){
			showDownloadStartNotif();
		}
		mMax = max;
		mCur = current;
		// This writes into mContentView, which is the contentView of whichever Notification is
		// current.
		mNotification.contentView.setProgressBar(R.id.appDownLoadProgress, max, current, false);
		showNotification();
	}
	
	/**
	 * 创建消息通知
	 */
	private void setMsgNotification(int notifyId) {
		int icon = R.drawable.icon_small;
		// The ticker announces that the title joined the download queue.
		CharSequence tickerText = mTitle + "加入下载队列";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = mContentView;
		Intent notificationIntent = new Intent(mContext,
				KuRingManagerService.class);
		PendingIntent contentIntent = PendingIntent.getService(
				mContext, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
	}
	
	private void showDownloadStartNotif() {
		
		int icon = R.drawable.icon_small;
		CharSequence tickerText = mTitle + "开始下载";
		long when = System.currentTimeMillis();
		// Building a new Notification replaces any contentIntent that setTargetActivity or
		// setRemoveService placed on the previous one.
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = mContentView;
		Intent notificationIntent = new Intent(mContext, KuRingManagerService.class);
		PendingIntent contentIntent = PendingIntent.getService(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
	}
	
	public void setRemoveService(Class<?> serviceName){
		// On API levels above 11, the remove button gets its own service intent carrying rm_appid.
		// Using mNotifyId as the request code keeps each notification's PendingIntent distinct.
		if(Build.VERSION.SDK_INT > 11){
			Intent intent = new Intent(mContext, serviceName);
			intent.putExtra("rm_appid", mAppId);
			PendingIntent pendingIntent = PendingIntent.getService(mContext, mNotifyId, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
			mContentView.setOnClickPendingIntent(R.id.removeDownLoadTask, pendingIntent);
		}else{
			// On older levels the button is hidden, and tapping the whole notification starts the
			// given service instead.
			mContentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
			
			notificationIntent = new Intent(mContext, serviceName);
			PendingIntent contentIntent = PendingIntent.getService(mContext, mNotifyId,
					notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			mNotification.contentIntent = contentIntent;
		}
	}

	public void setTargetActivity(Class<?> targerClass){
		// On API levels of 11 and below, nothing changes and the existing contentIntent stays.
		if(Build.VERSION.SDK_INT > 11){
			Intent notificationIntent = new Intent(mContext, targerClass);
			notificationIntent.putExtra("rm_appid", mAppId);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, mNotifyId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
		}
	}
	
	public void showDownloadFailedNoti(CharSequence tickerText) {
		// The old notification is cancelled first, and the replacement uses FLAG_AUTO_CANCEL so a
		// tap dismisses it.
		mNotificationManager.cancel(mNotifyId);
		int icon = R.drawable.icon_small;
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// The remove button is hidden in the shared view, so it stays hidden in later states too.
		mContentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
		mNotification.contentView = mContentView;
		Intent intent = new Intent(mContext, KuRingManagerService.class);
		intent.putExtra("rm_appid", mAppId);
		PendingIntent contentIntent = PendingIntent.getService(mContext, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotification.contentIntent = contentIntent;
		mContentView.setTextViewText(R.id.appName, mTitle + "下载失败");
		showNotification();
	}
	
	public void showDownloadCompleteNoti(CharSequence tickerText) {
		mNotificationManager.cancel(mNotifyId);
		int icon = R.drawable.icon_small;
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// Unlike the failure case, the completion notification stays ongoing and cannot be swiped
		// away.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mContentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
		mNotification.contentView = mContentView;
		Intent intent = new Intent(mContext, KuRingManagerService.class);
		PendingIntent contentIntent = PendingIntent.getService(mContext, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotification.contentIntent = contentIntent;
		mContentView.setTextViewText(R.id.appName, mTitle + "下载完成");
		// Setting the bar to mMax out of mMax fills it and posts through setProgress. If mCur is 0
		// at this point, setProgress first swaps in the start-of-download Notification.
		setProgress(mMax, mMax);
	}
	
	public void showNotification() {
		mNotificationManager.notify(mNotifyId, mNotification);
	}

	public void setNotificationTitle(String mStateTitle) {
		// The state text is appended to the stored title rather than replacing it.
		mContentView.setTextViewText(R.id.appName, mTitle + mStateTitle);
		showNotification();
	}
	
	public void remove() {
		mNotificationManager.cancel(mNotifyId);
	}
	
}
