/*
 * Handles the two button broadcasts from the playback notification. A play tap either toggles
 * playback directly through RingPlayAtNotificationManager, when its isExitSecondPage check is
 * true, or is forwarded in-process as ACTION_POST_PLAYACTION through LocalBroadcastManager. A
 * close tap stops download tasks, clears notifications, exits the application and, 500 ms later,
 * sends a global ACTION_DESTROY_ACTIVITY broadcast.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.UmengManager;

/**
 * 通知栏播放铃声广播接收器
 */
public class RingPlayNotificationReceiver extends BroadcastReceiver{
	
	public static final String ACTION_DESTROY_ACTIVITY = "destroy_activity";
	public static final String ACTION_PLAY= "RPNReceiver.play";
	public static final String ACTION_LOGOUTCLIENT="RPNReceiver.logoutclient";
	public static final String ACTION_POST_PLAYACTION="RPNReceiver.post_play";
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if(ACTION_PLAY.equals(action)){
			//播放
			UmengManager.analyseEventCount(MyApplication.getInstance(), "playnotification_click_play");
			if(RingPlayAtNotificationManager.getInstance().isExitSecondPage()){
				RingPlayAtNotificationManager.getInstance().playOrStop();
			}else{
				Intent i=new Intent();
				i.setAction(ACTION_POST_PLAYACTION);
				LocalBroadcastManager.getInstance(context).sendBroadcast(i);
			}
			
		}else if(ACTION_LOGOUTCLIENT.equals(action)){
			//关闭客户端
			UmengManager.analyseEventCount(MyApplication.getInstance(), "playnotification_click_close");
			KuRingManagerService.stopDownloadAppTask(MyApplication.getInstance());
			MyApplication.getInstance().clearNoitfys();
			RingPlayAtNotificationManager.getInstance().clearNotificaitonForce();
			MyApplication.getInstance().exit();
			
			// Sends the destroy broadcast half a second after the exit calls above return, on the
			// looper of the thread running onReceive, using the captured final context.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ACTION_DESTROY_ACTIVITY);
					context.sendBroadcast(intent);
				}
			}, 500);
		}
	}

}
