package com.iflytek.utility;

import android.content.Context;

/**
 * 铃声设置接口：来电铃声、短信提示音、闹铃、联系人铃声，以及读取当前设置
 */
public interface RingtoneManagerInterface {

	/**
	 * Each setter returns false when the ring could not be set.
	 */
	boolean setRingtone(Context ctx, String strPath, String strRingName);

	boolean setNotification(Context ctx, String strPath, String strRingName);

	boolean setAlarm(Context ctx, String strPath, String strRingName);

	boolean setSpecifyRing(Context ctx, String strPath, String strRingName, String contactId);

	/**
	 * The getters read the current setting back as a RingInfo.
	 */
	RingInfo getCurrentRingtone(Context ctx);

	RingInfo getCurrentNotifcation(Context ctx);

	RingInfo getCurrentAlarm(Context ctx);
}
