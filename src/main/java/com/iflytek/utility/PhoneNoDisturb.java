/*
 * Serializable value object for a do-not-disturb setting: an on/off flag, a repeat flag, start and
 * end times as hour and minute, and a whitelist mapping phone number to name in insertion order.
 * isValid and isBetween check the time window, and isSame compares two settings field by field.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 防骚扰电话数据结构
 * */
public class PhoneNoDisturb implements Serializable {
	private static final long serialVersionUID = -3778607539922402216L;
	public boolean mWorking = false;
	public boolean mRepeatEnable = false;
	public LinkedHashMap<String, String> mWhiteMap = new LinkedHashMap<String, String>();
	public int mStartHour;
	public int mStartMinute;
	public int mEndHour;
	public int mEndMinute;	
	
	/**
	 * A null whiteMap keeps the empty default map; a non-null one is stored as passed, not copied.
	 */
	public PhoneNoDisturb(LinkedHashMap<String, String> whiteMap, int start_hour, int start_minute, int end_hour, int end_minute) {
		if (whiteMap != null) {
			mWhiteMap = whiteMap;
		}
		mStartHour = start_hour;
		mStartMinute = start_minute;
		mEndHour = end_hour;
		mEndMinute = end_minute;
	}

	/**
	 * Merges rather than replaces: a number already present gets its name overwritten, and
	 * existing entries are never removed.
	 */
	public void setWhiteMap(LinkedHashMap<String, String> map) {
		if (map != null) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String number = iter.next();
				String name = map.get(number);
				mWhiteMap.put(number, name);
			}
		}
	}
	
	/**
	 * 判断当前免打扰时间段是否有效
	 * */
	public boolean isValid(){
		if(mStartHour == mEndHour && mStartMinute == mEndMinute){
        	//开始时间和结束时间相同时，时间段无效
        	return false;
        }
		
		return true;
	}
	/**
	 * 当前免打扰时间段是否在同一天内（不跨越00：00）
	 * <br>
	 * 如果不是，则始末的免打扰时间段，在00：00时会被分为两段
	 * */
	public boolean isBetween(){
		// True when the start is strictly before the end, e.g. 08:30–17:00. 22:00–06:00 is false
		// because it wraps past midnight, and equal times are also false.
		if(mStartHour < mEndHour||(mStartHour == mEndHour&&mStartMinute < mEndMinute)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 判断两个免打扰对象是否完全相同
	 * */
	public boolean isSame(PhoneNoDisturb pnd){
		if(pnd==null){
			return false;
		}
		//判断免打扰开关状态
		if(mWorking!=pnd.mWorking)
			return false;
		//判断免打扰重复设置是否相同
		if(mRepeatEnable!=pnd.mRepeatEnable)
			return false;
		//判断开始小时
		if(mStartHour!=pnd.mStartHour){
			return false;
		}
		//判断开始分钟
		if(mStartMinute != pnd.mStartMinute){
			return false;
		}
		//判断结束小时
		if(mEndHour!=pnd.mEndHour){
			return false;
		}
		//判断结束分钟
		if(mEndMinute!=pnd.mEndMinute){
			return false;
		}
		//判断白名单
		if(!mWhiteMap.equals(pnd.mWhiteMap))
			return false;
		
		
		return true;
	}
}
