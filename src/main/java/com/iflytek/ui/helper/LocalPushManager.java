/*
 * Schedules a repeating local reminder notification with AlarmManager while the init config
 * enables it. startAlarm sets a one-shot RTC_WAKEUP alarm that broadcasts
 * START_LOCAL_NOTIFICATION. A receiver, registered once on the application context, posts a
 * notification that opens NotificationStartClientActivity, logs an analytics event and sets the
 * next alarm from the configured interval. The time of the last client use is stored and read
 * separately in private SharedPreferences.
 */
package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.NotifyManager;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

public class LocalPushManager {
	private PendingIntent mPendingIntent;
    public static final String START_LOCAL_NOTIFICATION = "start_local_notification";
    public static final String LOCAL_PUSH_PAGEID = "local_push_pageid";
    private Context mContext;
    private AlarmManager mAlarmManager;
    private static final String USE_CLIENT_PARARM_FILE = "use_client_param.file";
    private static final String USE_CLIENT_LATEST_TIME = "use_client_latest_time";
    
    public LocalPushManager(Context context){
    	mContext = context;
    	mAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
    }
    //闹钟间隔时间（秒）
    public void startAlarmBySecond(int mSecond){
        // Seconds become milliseconds in int arithmetic, e.g. 3600 gives 3600000; the product fits
        // only for values up to 2147483.
        startAlarm(mSecond*1000);
    }
    /**
     * The delay is in milliseconds, as startAlarmBySecond passes seconds times 1000; nothing is
     * scheduled unless isSupportLoaclPush holds.
     */
    public void startAlarm(long mSecond){
    	if(!isSupportLoaclPush()){
    		return;
    	}
    	if (mAlarmManager == null) {
             mAlarmManager = (AlarmManager) mContext
                     .getSystemService(Context.ALARM_SERVICE);
    	}
    	// Cancelling first keeps at most one pending alarm, since the new PendingIntent uses the
    	// same action and request code 0.
    	cancelAlarm();
    	registerNotificationReceiver();
    	Intent intent = new Intent();
    	intent.setAction(START_LOCAL_NOTIFICATION);
    	mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);

    	//采用一次性闹钟，触发后再设置下一个闹钟
    	mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+mSecond, mPendingIntent);
    	Log.e("", "localpush startAlarm = "+mSecond);
    }
    
    public void cancelAlarm(){
    	if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) mContext
                    .getSystemService(Context.ALARM_SERVICE);
        }
    	// An equal PendingIntent is rebuilt when none is held, so cancel also matches an alarm set
    	// through another instance.
    	if (mPendingIntent == null) {
    	    Intent intent = new Intent();
    	    intent.setAction(START_LOCAL_NOTIFICATION);
    	    mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
    	}
    	mAlarmManager.cancel(mPendingIntent);
    	mPendingIntent = null;
    }
    

    
    /**
     * Per instance, so a second LocalPushManager registers its own receiver.
     */
    private boolean mReceiverRegistered = false;

    // 注册闹钟广播的接收者（只注册一次）
    private void registerNotificationReceiver() {
    	if (mReceiverRegistered) {
    		return;
    	}
    	mContext.getApplicationContext().registerReceiver(mNotificationReceiver,
    			new IntentFilter(START_LOCAL_NOTIFICATION));
    	mReceiverRegistered = true;
    }

    //接收地广播,推送消息
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Checked again at fire time: if local push has since been disabled, no next alarm is
        	// set and the chain stops.
        	if(!isSupportLoaclPush()){
        		return;
        	}

        	QueryConfigsResult config = MyApplication.getInstance().getInitConfig();
        	if(config == null || config.mLocalPushConfig == null){
        		return;
        	}
    		String text = config.mLocalPushConfig.text;
    		// A blank configured text falls back to the app's default reminder string.
    		if(StringUtil.isEmptyOrWhiteBlack(text)){
    			text = context.getString(R.string.localpush_tip);
    		}
    		Intent it = new Intent(mContext, NotificationStartClientActivity.class);
			it.putExtra("from_type", "type_local_push");
			it.putExtra(LOCAL_PUSH_PAGEID, config.mLocalPushConfig.id);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so the page id
			// reflects the current config.
			PendingIntent pi = 	PendingIntent.getActivity(mContext, 0,
					it, PendingIntent.FLAG_UPDATE_CURRENT);
		
    		//消息推送
			NotifyManager.startNotify(context, text, MyApplication.appname, text, pi);
			
			AnalyseEventPlatformManager.getInstance().addMsgEvent("localpushmsg","酷音使用提醒","2","");
    		//因为是一次性闹钟, 所以想要源源不断地执行闹钟, 需要每次设置下一次闹钟
    		startAlarmBySecond(config.mLocalPushConfig.interval);

        }
    };
    
    public boolean isSupportLoaclPush() {
        QueryConfigsResult config = MyApplication.getInstance().getInitConfig();
        // Requires a loaded config, a local push section, isalarm set and an interval above zero.
        return config != null && config.mLocalPushConfig != null
                && config.mLocalPushConfig.isalarm && config.mLocalPushConfig.interval > 0;
    }
    
    //获取最后一次使用时间
    public long readUseLatestTime(){
    	SharedPreferences shpf = 
    			mContext.getSharedPreferences(USE_CLIENT_PARARM_FILE, Context.MODE_PRIVATE);
    	// Returns 0 when no use time has been saved yet.
    	long old_time = shpf.getLong(USE_CLIENT_LATEST_TIME, 0);
    	return old_time;
    }
    //保存这一次使用时间
    public void saveUseLatestTime(){
    	
    	SharedPreferences shpf = 
    			mContext.getSharedPreferences(USE_CLIENT_PARARM_FILE, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = shpf.edit();
    	editor.putLong(USE_CLIENT_LATEST_TIME, System.currentTimeMillis());
    	// commit writes synchronously and blocks the calling thread until the value is stored.
    	editor.commit();
    }

}
