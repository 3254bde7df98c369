/*
 * Silences SMS alerts during a configured quiet period. When an SMS broadcast arrives inside the
 * PhoneNoDisturb window, onReceive saves the notification volume, ring volume and ringer mode into
 * fields. It then zeroes both streams, switches to silent, and posts a message that MyHandler
 * handles 2000 ms later by writing the saved values back.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.MyApplication;

import java.util.Calendar;

@SuppressLint("HandlerLeak")
public class SmsInterceptReceiver extends BroadcastReceiver {
	private AudioManager mAudioManager;
	private int			mCurSmsVolume;
	private int			mCurRingVolume;

	private final int RECROD_SMS_VOLUME = 100;					// 记录短信音量

	private MyHandler mHandler = new MyHandler();
	private int mCurRingMode = -1;
	
	public SmsInterceptReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PhoneNoDisturb pnd = MyApplication.getInstance().getPhoneNoDisturb();
		// Muting happens only when the settings exist, are switched on and the current time lies
		// inside their window; anything else just logs.
		if (null != pnd && pnd.mWorking && isIntercept(pnd)) {
			IFlytekLog.e("devA","【勿扰模式】收到短息广播 ")	;
	        
			if(null == mAudioManager)
				mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// 记录系统音量值
			int smsVol = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);				// 短信音量
			int curRingVol = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);					// 铃声
			int mode = mAudioManager.getRingerMode();
			
			// An already silent or vibrating phone, or two zero streams, leaves nothing to
			// restore, so nothing is saved or scheduled. Once this method has set silent mode, a
			// repeat broadcast also stops here and leaves the saved values and pending restore
			// untouched.
			if(mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE
					|| (smsVol == 0 && curRingVol == 0))
				return;
			
			mCurSmsVolume = smsVol;
			mCurRingMode = mode;
			mCurRingVolume = curRingVol;
			
			// 记录短信音量,切换到勿扰模式
			mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			// Clearing pending messages first keeps a single restore queued, 2000 ms after this
			// broadcast.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(RECROD_SMS_VOLUME, 2000);
		}else{
			IFlytekLog.e("devA","收到了短信广播，不管了")	;		
		}
	}
	
	/**
	 * Both bounds fall on today's date at second zero. Example: 22:00 to 07:00 gives sTime >
	 * eTime, so the window wraps midnight: 23:30 and 06:00 count, 12:00 does not. Equal bounds or
	 * invalid settings give false.
	 */
	private boolean isIntercept(PhoneNoDisturb pnd) {
		boolean isin = false;
		if (null != pnd && pnd.isValid()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, pnd.mStartHour);
			calendar.set(Calendar.MINUTE, pnd.mStartMinute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long sTime = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, pnd.mEndHour);
			calendar.set(Calendar.MINUTE, pnd.mEndMinute);
			long eTime = calendar.getTimeInMillis();
			long nowInTime = Long.valueOf(System.currentTimeMillis());
			if (sTime < eTime) {
				isin = (nowInTime >= sTime && nowInTime <= eTime);
			}
			else if (sTime > eTime) {
				isin = !(nowInTime < sTime && nowInTime > eTime);
			}
		}
		return isin;
	}
	
	private class MyHandler extends Handler
	{
		MyHandler () {	}
		@Override
		public void handleMessage(Message msg) {			// 处于UI主线程
			switch (msg.what) {
			case RECROD_SMS_VOLUME:	
				{
					IFlytekLog.e("devB", "回复短信音");
					if(mAudioManager == null) {
						mAudioManager = (AudioManager) MyApplication.getInstance().
								getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
					}
					// The mode is restored before the volumes, and the field is reset to -1 once
					// applied.
					mAudioManager.setRingerMode(mCurRingMode);
					mCurRingMode = -1;
					mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mCurSmsVolume,
							AudioManager.FLAG_ALLOW_RINGER_MODES);
					mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mCurRingVolume,
							AudioManager.FLAG_ALLOW_RINGER_MODES);
				}
			default:
				break;
			}
		}
	}
}
