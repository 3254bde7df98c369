/*
 * Builds and updates an ongoing status-bar notification for ring playback. It uses a custom
 * RemoteViews layout holding the ring name, the author, a play/stop button and a loading bar. The
 * constructor fills the layout and then creates the Notification. updateRingInfo and
 * updatePlayStatus edit the shared mContentView, and showNotification posts it under the fixed id
 * 3, which clearNotification cancels. mCurPlayState remembers which of the three visual states is
 * on screen, so a repeated status call does not re-post the notification.
 */
package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.voiceshow.R;

/**
 * 显示酷音铃声播放的通知栏
 */
public class RingPlayNotification {
	private static final int PLAYSTATE_STOP = 0;
	private static final int PLAYSTATE_BUFFERING = 1;
	private static final int PLAYSTATE_PLAYING = 2;

	private Notification mNotification;
	public RemoteViews mContentView;
	/**
	 * Starts at -1, which matches none of the PLAYSTATE values, so the first updatePlayStatus call
	 * always paints the views and posts the notification.
	 */
	private int mCurPlayState = -1;
	private Context mContext;
	private NotificationManager mNotificationManager;  

	public RingPlayNotification(Context cxt, String ringName, String author){
		mNotificationManager = (NotificationManager) cxt
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mContext=cxt;
		
		// The content view must exist before initNotification runs, because that method attaches
		// it and registers click intents on its child views.
		initContentView(ringName, author);
		initNotification(ringName);
	}

	private void initContentView(String ringName, String author) {

		mContentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_ringplay_layout);
		mContentView.setTextViewText(R.id.ringname, ringName);
		mContentView.setTextViewText(R.id.author, author);
		mContentView.setImageViewResource(R.id.play_btn,
				R.drawable.btn_play_start);
		mContentView.setViewVisibility(R.id.play_btn, View.VISIBLE);
		mContentView.setViewVisibility(R.id.play_loadingbar, View.GONE);
		
		mCurPlayState = -1;
	}

	private void initNotification(String ringName) {
		mNotification = new Notification();
		mNotification.icon = R.drawable.icon_small;
		mNotification.tickerText = ringName;
		mNotification.when = System.currentTimeMillis();

		// Marks the notification as an ongoing event, so it is expected to be removed through
		// clearNotification.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		mNotification.contentView = mContentView;

		Intent intent = new Intent(mContext,
				NotificationStartClientActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent mContentIntent = PendingIntent.getActivity(mContext, 0, 
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = mContentIntent;
		// Button click intents are wired only on SDK versions above 11; on older versions only the
		// whole-notification contentIntent responds. Request codes 1 and 2 keep the two broadcast
		// PendingIntents distinct, and FLAG_CANCEL_CURRENT replaces any earlier intent with the
		// same code.
		if(Build.VERSION.SDK_INT>11){
			Intent closeintent = new Intent();  
			closeintent.setAction(RingPlayNotificationReceiver.ACTION_LOGOUTCLIENT);  
	    	PendingIntent pcloseintent = PendingIntent.getBroadcast(mContext,1,closeintent, PendingIntent.FLAG_CANCEL_CURRENT);
	    	
			mContentView.setOnClickPendingIntent(R.id.logout_client, pcloseintent);
			
			Intent playintent = new Intent();  
			playintent.setAction(RingPlayNotificationReceiver.ACTION_PLAY);  
			PendingIntent pplayintent = PendingIntent.getBroadcast(mContext,2,playintent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			mContentView.setOnClickPendingIntent(R.id.play_btn, pplayintent);
			// The loading bar sends the same play broadcast, so a tap while buffering still
			// reaches the receiver.
			mContentView.setOnClickPendingIntent(R.id.play_loadingbar, pplayintent);
		}
	}

	/**
	 * Only edits the RemoteViews; the new text appears on screen the next time showNotification
	 * posts the notification.
	 */
	public void updateRingInfo(String ringName, String author) {
		if (mNotification != null) {
			mContentView.setTextViewText(R.id.ringname, ringName);
			mContentView.setTextViewText(R.id.author, author);
		}
	}

	public void updatePlayStatus(boolean isBuffer, boolean isPlay) {
		if (mNotification != null) {
			if (isBuffer) {
				if (mCurPlayState == PLAYSTATE_BUFFERING) {
					return;
				}
				mContentView.setViewVisibility(R.id.play_btn, View.GONE);
				mContentView.setViewVisibility(R.id.play_loadingbar, View.VISIBLE);
				mCurPlayState = PLAYSTATE_BUFFERING;
			} else {
				// Compares against the state this call would produce, so a repeated call with the
				// same flags returns before touching the views or re-posting.
				if (mCurPlayState == (isPlay ? PLAYSTATE_PLAYING : PLAYSTATE_STOP)) {
					return;
				}
				mContentView.setViewVisibility(R.id.play_btn, View.VISIBLE);
				mContentView.setViewVisibility(R.id.play_loadingbar, View.GONE);
				if (isPlay) {
					if (mCurPlayState == PLAYSTATE_PLAYING) {
						return;
					}
					mNotification.contentView.setImageViewResource(
							R.id.play_btn, R.drawable.btn_play_stop);
					mCurPlayState = PLAYSTATE_PLAYING;
				} else {
					if (mCurPlayState == PLAYSTATE_STOP) {
						return;
					}
					mNotification.contentView.setImageViewResource(
							R.id.play_btn, R.drawable.btn_play_start);
					mCurPlayState = PLAYSTATE_STOP;
				}
			}
			showNotification();
		}
	}

	public void showNotification() {
		if(mNotificationManager != null){
			mNotification.when = System.currentTimeMillis();
			mNotificationManager.notify(3, mNotification); 
		}
	}

	public void clearNotification() {
		if(mNotificationManager != null){
			mNotificationManager.cancel(3); 
		}
	}
}
