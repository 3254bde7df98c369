package com.iflytek.utility;

import android.content.Context;

/**
 * 铃声设置入口：按机型取得铃声管理器（{@link RingtoneManagerFactory}）后设置
 */
public class RingtoneManagerEnhanced {

	public static boolean setRingtone(Context ctx, String strPath, String strRingName) {
		// The manager is asked for again on every call.
		return RingtoneManagerFactory.getRingtoneManager(ctx).setRingtone(ctx, strPath, strRingName);
	}

	public static boolean setSmsAudio(Context ctx, String strPath, String strRingName) {
		// The SMS sound is written through the notification setting.
		return RingtoneManagerFactory.getRingtoneManager(ctx).setNotification(ctx, strPath, strRingName);
	}

	public static boolean setAlarm(Context ctx, String strPath, String strRingName) {
		return RingtoneManagerFactory.getRingtoneManager(ctx).setAlarm(ctx, strPath, strRingName);
	}

	public static boolean setSpecifyRing(Context ctx, String strPath, String strRingName, String contactId) {
		return RingtoneManagerFactory.getRingtoneManager(ctx).setSpecifyRing(ctx, strPath, strRingName,
				contactId);
	}
}
