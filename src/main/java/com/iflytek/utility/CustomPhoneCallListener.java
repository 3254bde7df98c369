/*
 * Tracks phone call state to pause and resume the app's player and, while a do-not-disturb setting
 * is working, to silence the ringer for selected incoming calls. onCallStateChanged records the
 * number and time of each new state. onNotDisturb then applies isIntercept for the time window and
 * isNumIntercept for the number rules, and restores the ringer mode saved at ringing once the call
 * is answered or ends.
 */
package com.iflytek.utility;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomPhoneCallListener extends	PhoneStateListener {
	
	public static interface OnPhoneStateListener {
		
		
	}
	
	private static final int REPEAT_NUM_MAX = 50;
	private String mInNumber = "0";
	private AudioManager mAudioManager;
	private int mUserRingMode = AudioManager.RINGER_MODE_NORMAL;
	private int mLastState = TelephonyManager.CALL_STATE_IDLE;
	private PhoneNoDisturb mNoDisturb;
	/**
	 * Last call time per number, kept in insertion order so the oldest entry is the first evicted
	 * once 50 are held.
	 */
	private LinkedHashMap<String, Long> mCallTimeMap = new LinkedHashMap<String, Long>(REPEAT_NUM_MAX);
	private Long mNowInTime;
	
	private boolean mIntecepted = false;
	
	public CustomPhoneCallListener(AudioManager am) {
		mAudioManager = am;
	}
	
	public void setPhoneNoDisturb(PhoneNoDisturb o) {
		mNoDisturb = o;
	}
	
	public String getIncommingNumber() {
		return mInNumber;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		// Repeated reports of the same state are ignored, so each transition is handled once and
		// mNowInTime marks when it began.
		if(state != mLastState) {
			mLastState = state;
			mInNumber = incomingNumber;
			mNowInTime = System.currentTimeMillis();
			
			//拦截
			if(mNoDisturb != null && mNoDisturb.mWorking) {
				onNotDisturb(state, incomingNumber);
			}
			PlayerService player = MyApplication.getInstance().getPlayer();
			if(player != null) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					player.onCallFinish();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					player.onCalling();
					break;
				}
			}
			super.onCallStateChanged(state, incomingNumber); 
		}
	}

	private void onNotDisturb(int state, String incomingNumber) {
		switch(state) {
		
		case TelephonyManager.CALL_STATE_RINGING:
			//判定是否在时间范围内
			if(isIntercept() && isNumIntercept(incomingNumber)) {
				String name = mNoDisturb.mWhiteMap.get(mInNumber);
				String msg = name + "|" + mInNumber; 
				mUserRingMode = mAudioManager.getRingerMode();
				// If the phone is already silent, nothing is changed and nothing will be restored
				// later.
				if(mUserRingMode == AudioManager.RINGER_MODE_SILENT) {
					mIntecepted = false;
				} else {
					mIntecepted = true;
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			}
			break;
			
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if(mIntecepted) {
				mIntecepted = false;
				mAudioManager.setRingerMode(mUserRingMode);
			}
			break;
			
		case TelephonyManager.CALL_STATE_IDLE:
			if(mIntecepted) {
				mIntecepted = false;
				mAudioManager.setRingerMode(mUserRingMode);
			}
			break;
		}
	}
	
	/**
	 * 判定是否在拦截的时间范围内
	 * @return
	 */
	private boolean isIntercept() {
		// Builds today's start and end times from the setting and tests mNowInTime against them.
		// Example: start 22:00 and end 07:00 wrap past midnight, so calls at 23:30 or 06:00 fall
		// inside, while one at 12:00 lies strictly between end and start and does not. Equal start
		// and end give false.
		boolean result = false;
		
		if(mNoDisturb != null && mNoDisturb.isValid()) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, mNoDisturb.mStartHour);
			c.set(Calendar.MINUTE, mNoDisturb.mStartMinute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long sTime = c.getTimeInMillis();
			
			c.set(Calendar.HOUR_OF_DAY, mNoDisturb.mEndHour);
			c.set(Calendar.MINUTE, mNoDisturb.mEndMinute);
			long eTime = c.getTimeInMillis();
			
			if(sTime < eTime) {
				if(mNowInTime >= sTime && mNowInTime <= eTime) //时间段中间 s .... t ... n
				result = true;
			} else {//跨天或者start = end
				if(sTime <= eTime) {// === e === s

				} else {
					if( !(mNowInTime < sTime && mNowInTime > eTime) ) {//.... t ... n ... s ... x 
					result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 判定是否在 拦截名单中
	 * @param num
	 * @return
	 */
	private boolean isNumIntercept(String num) {
		// Numbers in mWhiteMap are never silenced; any other number is silenced unless repeat
		// calls are enabled and this call counts as a repeat.
		boolean result = true;
		
		if(mNoDisturb == null) { //不拦截
			result = false;
		} else {
			
			if(mNoDisturb.mWhiteMap != null && mNoDisturb.mWhiteMap.size() > 0) {
				
				if(mNoDisturb.mWhiteMap.containsKey(num)) { //白名单
					result = false;
				} else { //黑名单
				
					if(mNoDisturb.mRepeatEnable && checkIsRepeat()) { //连续拨号
						result = false; //不拦截
					}
				}
			} else {//无名单
				
				if(mNoDisturb.mRepeatEnable && checkIsRepeat()) {
					result = false; //不拦截
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 是否是连续拨号
	 * @return
	 */
	private boolean checkIsRepeat() {
		
		boolean result = false;
		
		if (mCallTimeMap.containsKey(mInNumber)) { //如果存在
			Long lastTime = mCallTimeMap.get(mInNumber);
			// A stored time of 0, or a gap of at most 180000 ms (three minutes), counts as a
			// repeat; calls at t and t+120000 qualify.
			if(lastTime == 0 || mNowInTime - lastTime <= 180000) {
				result = true;
			}
			// Removing before re-inserting moves the number to the end of the insertion order, so
			// eviction takes the least recently called number.
			mCallTimeMap.remove(mInNumber); // 要先删除
		}
		if (mCallTimeMap.size() >= REPEAT_NUM_MAX) {

			// 获得第一个
			Iterator entries = mCallTimeMap.entrySet().iterator();
			Map.Entry<String, Long> entry = (Map.Entry<String, Long>) entries.next();
			String key = entry.getKey();
			
			// 如果删除
			mCallTimeMap.remove(key);
		}
		mCallTimeMap.put(mInNumber, mNowInTime);
		
		return result;
	}
}
