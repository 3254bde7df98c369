/*
 * Reacts to phone state broadcasts. On each change of call state it records the incoming number
 * and time, applies the no-disturb settings from the application object, and tells the player
 * service to pause for a call or to resume after it. No-disturb switches the ringer to silent when
 * a call rings inside the configured daily window from a number that is neither whitelisted nor a
 * repeat caller. It remembers the user's ringer mode and restores it when the call is answered or
 * ends. The repeat check keeps this receiver's map of recent callers' times, capped at
 * REPEAT_NUM_MAX.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 来电拦截
 * 
 * 
 */

public class CallInterceptReceiver extends BroadcastReceiver
{
    /**
     * Cap on mCallTimeMap; once the map is full, the earliest inserted number is evicted before a
     * new one is stored.
     */
    private static final int REPEAT_NUM_MAX = 50;
    
    private String mInNumber = "0";
    
    /**
     * The ringer mode saved when a call is silenced, restored on OFFHOOK or IDLE.
     */
    private int mUserRingMode = AudioManager.RINGER_MODE_NORMAL;
    
    private AudioManager mAudioManager;
    
    private PhoneNoDisturb mNoDisturb;
    
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;
    
    /**
     * Insertion order matters: checkIsRepeat removes and re-adds a number so that it moves to the
     * end, and it evicts from the front.
     */
    private LinkedHashMap<String, Long> mCallTimeMap = new LinkedHashMap<String, Long>(
            REPEAT_NUM_MAX);
    
    /**
     * True only while this receiver has silenced the ringer, so the mode is restored once and
     * never overridden when the receiver did not change it.
     */
    private boolean mIntecepted = false;
    
    private Long mNowInTime;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (mAudioManager == null)
        {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        final MyApplication applicatoin = MyApplication.getInstance();
        // The settings are re-read from the application on every broadcast, replacing any value
        // set through setPhoneNoDisturb.
        mNoDisturb = applicatoin.getPhoneNoDisturb();
        
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            // do nothing
        }
        else
        {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int currState = telephonyService.getCallState(); // 调用当前的手机状态
            
            // Broadcasts that repeat the previous state are ignored, so each transition is handled
            // once per receiver instance.
            if (currState != mLastState)
            {
                mLastState = currState;
                mInNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);  
                mNowInTime = System.currentTimeMillis();
                if (mNoDisturb != null && mNoDisturb.mWorking)
                {
                    onNotDisturb(currState, mInNumber);
                }
                
                PlayerService player = applicatoin.getPlayer();
                if (player != null)
                {
                    // OFFHOOK falls through to RINGING, so both ringing and answering pause the
                    // player; only IDLE resumes it.
                    switch (currState)
                    {
                        case TelephonyManager.CALL_STATE_IDLE:
                            // 挂断电话
                            player.onCallFinish();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            // 接通电话或者拨打电话
                        case TelephonyManager.CALL_STATE_RINGING:
                            // 来电状态
                            player.onCalling();
                            break;
                        default:
                            break;
                    }
                    
                }
                
            }
        }
    }
    
    /**
     * @param noDisturb
     */
    public void setPhoneNoDisturb(PhoneNoDisturb noDisturb)
    {
        mNoDisturb = noDisturb;
    }
    
    /**
     * @return the incomming number
     */
    public String getIncommingNumber()
    {
        return mInNumber;
    }
    
    /**
     * On RINGING, silences the ringer when both the time-window check and the number check pass,
     * unless the user's mode is already silent, in which case nothing is changed or later
     * restored.
     */
    private void onNotDisturb(int currState, String number)
    {
        
        switch (currState)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                // 挂断电话
                if (mIntecepted)
                {
                    mIntecepted = false;
                    mAudioManager.setRingerMode(mUserRingMode);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // 来电状态
                if (isIntercept() && isNumIntercept(number))
                {
                    String whiteName = mNoDisturb.mWhiteMap.get(mInNumber);
                    String nameAndNumber = whiteName + "|" + mInNumber;
                    // 保存用户系统无扰模式
                    mUserRingMode = mAudioManager.getRingerMode();
                    
                    // 若原本已经是静音模式，则不再做拦截处理
                    if (mUserRingMode == AudioManager.RINGER_MODE_SILENT)
                    {
                        mIntecepted = false;
                        break;
                    }
                    
                    // 来电拦截
                    mIntecepted = true;
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 接通电话或者拨打电话
                if (mIntecepted)
                {
                    mIntecepted = false;
                    mAudioManager.setRingerMode(mUserRingMode);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * @return
     */
    private boolean isIntercept()
    {
        // 无拦截
        if (mNoDisturb == null || !mNoDisturb.isValid())
        {
            return false;
        }
        
        // 开始时间
        Calendar calendar = Calendar.getInstance();
        // Start and end are placed on today's date from the configured hours and minutes, then
        // compared with the time the state changed.
        calendar.set(Calendar.HOUR_OF_DAY, mNoDisturb.mStartHour);
        calendar.set(Calendar.MINUTE, mNoDisturb.mStartMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long sTime = calendar.getTimeInMillis();
        
        // 结束时间
        calendar.set(Calendar.HOUR_OF_DAY, mNoDisturb.mEndHour);
        calendar.set(Calendar.MINUTE, mNoDisturb.mEndMinute);
        // eTime falls at second 0 of the end minute, because seconds and milliseconds were already
        // zeroed for the start time.
        long eTime = calendar.getTimeInMillis();
        
        // 开始时间小于结束时间
        if (sTime < eTime)
        {
            // 在时间段之外
            if (mNowInTime < sTime || mNowInTime > eTime)
            {
                return false;
            }
            // Both bounds are inclusive in this branch.
            return true;
        }
        else if (sTime > eTime)
        {
            // 时间段跨越零点
            if (mNowInTime >= sTime || mNowInTime <= eTime)
            {
                // A window such as 22:00 to 07:00 has its start after its end, so a call at 23:30
                // (after the start) or 06:00 (before the end) is intercepted, while one at 12:00
                // is not.
                return true;
            }
            return false;
        }
        // 开始时间等于结束时间，不拦截
        return false;
    }
    
    /**
     * @param num
     * @return
     */
    private boolean isNumIntercept(String num)
    {
        // 无拦截
        if (mNoDisturb == null)
        {
            return false;
        }
        
        // 拦截白名单个人设置优先级高
        if (mNoDisturb.mWhiteMap != null && mNoDisturb.mWhiteMap.size() > 0)
        {
            // A whitelisted number is never intercepted.
            if (mNoDisturb.mWhiteMap.containsKey(num))
            {
                return false;
            }
            
            // 重拨时在三分钟内接听电话
            if (mNoDisturb.mRepeatEnable)
            {
                // With repeat enabled, a number that rang within the last three minutes is let
                // through; both branches treat non-whitelisted numbers the same way.
                return !checkIsRepeat();
            }
            return true;
        }
        
        // 使用默认设置
        if (mNoDisturb.mRepeatEnable)
        {
            return !checkIsRepeat();
        }
        return true;
    }
    
    /**
     * @return
     */
    private boolean checkIsRepeat()
    {
        boolean ret = false;
        // Records the current call and reports whether the same number rang within the three
        // minutes before it. Example: calls at 10:00:00 and 10:02:30 differ by 150000 ms, which is
        // at most 180000, so the second call is a repeat and rings.
        if (mCallTimeMap.containsKey(mInNumber))
        {
            Long lastCallTime = mCallTimeMap.get(mInNumber);
            
            // A stored time of 0 also counts as a repeat.
            if (lastCallTime == 0)
            {
                ret = true;
            }
            
            // 重播时间间隔小于等于三分钟
            else if ((mNowInTime - lastCallTime) <= (3 * 60 * 1000))
            {
                ret = true;
            }
            // Removing and then putting again moves the number to the newest position.
            mCallTimeMap.remove(mInNumber);
        }
        
        // The size is checked after the removal above, so the map never exceeds REPEAT_NUM_MAX
        // entries.
        if (mCallTimeMap.size() >= REPEAT_NUM_MAX)
        {
            // 队列头部的电话号码
            Iterator<Map.Entry<String, Long>> it = mCallTimeMap.entrySet().iterator();
            Map.Entry<String, Long> e = it.next();
            mCallTimeMap.remove(e.getKey());
        }
        // 保存电话号码
        mCallTimeMap.put(mInNumber, mNowInTime);
        return ret;
    }
    
}
