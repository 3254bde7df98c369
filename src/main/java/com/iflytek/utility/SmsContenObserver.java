/*
 * Reacts to changes in the SMS content provider by briefly silencing sound during the app's
 * do-not-disturb window. On a change, if the PhoneNoDisturb settings are working and the current
 * time falls inside the window, it saves the notification volume, ring volume and ringer mode. It
 * then zeroes both streams and switches to silent. Two seconds later the handler restores the
 * saved values. Errors during a change are printed and swallowed.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.MyApplication;

import java.util.Calendar;

/**
 * 短信数据库监听
 *
 */
public class SmsContenObserver extends ContentObserver {
	public static final Uri SMS_URI = Uri.parse("content://sms/");
	public static final Uri INBOX_URI = Uri.parse("content://sms");
	private String mLastDate;
	private int mCurRingVolume;
	private int mCurSmsVolume;
	private Context mContext;
	private AudioManager mAudioManager;
	private static final int RECROD_SMS_VOLUME = 100;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * observer, and the restore runs there.
	 */
	private MyHandler mHandler = new MyHandler();
	private int mCurRingMode = -1;

	public SmsContenObserver(Handler handler, Context ctx) {
		super(handler);
		mContext = ctx;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		try {
			PhoneNoDisturb noDisturb = MyApplication.getInstance().getPhoneNoDisturb();
			if(noDisturb != null && noDisturb.mWorking && isIntercept(noDisturb)){
				if(mAudioManager == null){
					mAudioManager  = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				}
				int SmsVol = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				int curRingVol = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
				int ringMode = mAudioManager.getRingerMode();
				
				// An already silent or vibrating ringer, or both volumes at zero, leaves nothing
				// to suppress. Returning here also keeps a later change from overwriting the saved
				// values with the zeros this method set.
				if(ringMode == AudioManager.RINGER_MODE_SILENT || ringMode == AudioManager.RINGER_MODE_VIBRATE || (SmsVol == 0 && curRingVol == 0)){
					return;
				}
				mCurSmsVolume = SmsVol;
				mCurRingMode = ringMode;
				mCurRingVolume = curRingVol;
				mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				mHandler.removeCallbacksAndMessages(null);
				// Dropping pending messages first leaves exactly one restore queued, two seconds
				// after this interception.
				mHandler.sendEmptyMessageDelayed(RECROD_SMS_VOLUME, 2000); // 2s
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isIntercept(PhoneNoDisturb noDisturb){
		boolean effective = false;
		if (noDisturb == null || (!noDisturb.isValid())) {
			return effective;
		}
		// Start and end are placed on today's date. For example, 22:00 to 07:00 gives start > end,
		// so the window wraps midnight: 23:30 and 06:00 count as inside, while 12:00 does not.
		// Equal start and end times never match, and both bounds are inclusive.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, noDisturb.mStartHour);
		cal.set(Calendar.MINUTE, noDisturb.mStartMinute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long sTime = cal.getTimeInMillis();
		cal.set(Calendar.HOUR_OF_DAY, noDisturb.mEndHour);
		cal.set(Calendar.MINUTE, noDisturb.mEndMinute);
		long eTime = cal.getTimeInMillis();
		Long nowInTime =  Long.valueOf(System.currentTimeMillis());

		if(sTime < eTime){	//同一天 正向
			//不在时间段中
			if(nowInTime < sTime || nowInTime > eTime){
				effective = false;	
			}else{
				effective = true;
			}
		}else if(sTime > eTime){	//跨天
			//不在时间段中
			if(nowInTime < sTime && nowInTime > eTime){
				effective = false;	
			}else{
				effective = true;
			}
		}
		return effective;
	}

	private final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECROD_SMS_VOLUME: {
				IFlytekLog.e("tester", "回复短信音");
				// Falls back to the application context's audio service if no change has created
				// the manager yet.
				if (mAudioManager == null) {
					mAudioManager = (AudioManager) MyApplication.getInstance()
							.getApplicationContext()
							.getSystemService(Context.AUDIO_SERVICE);
				}
				// The mode and volumes restored are the ones saved by the latest interception.
				// mCurRingMode returns to -1 once it has been used.
				mAudioManager.setRingerMode(mCurRingMode);
				mCurRingMode = -1;
				mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
						mCurSmsVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
				mAudioManager.setStreamVolume(AudioManager.STREAM_RING,
						mCurRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
				break;

			default:
				break;
			}
		}
	}
}
