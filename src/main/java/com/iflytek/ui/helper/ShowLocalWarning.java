/*
 * Shows a long toast for a local warning, but only while a counter persisted in private
 * SharedPreferences is below three; each shown toast raises the counter by one.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 本地提示，最多显示MAX_TIME次
 */
public class ShowLocalWarning {
	
	/** 缓存文件名,注意一定要和别人的不一样 */
	private static final String SHOW_TIP_STATUS_FILE = "local_warning.xml";
	
	/**
	 * Both showTip overloads share this one key, so the limit of three counts all warnings
	 * together, whatever message is passed.
	 */
	private static final String WARNING_TIMES = "warning_times";
	
	private static final int MAX_TIME = 3;
	
	public static void showTip(Context context, int stringId) {
		int times = getTimes(context, WARNING_TIMES);
		if (times < MAX_TIME) {
			addTimes(context, WARNING_TIMES);
			Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
		}
	}
	
	public static void showTip(Context context, String string) {
		int times = getTimes(context, WARNING_TIMES);
		if (times < MAX_TIME) {
			addTimes(context, WARNING_TIMES);
			Toast.makeText(context, string, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 添加计数
	 * 
	 * @param context
	 * @param times
	 */
	private static void addTimes(Context context, String times) {
		// Reads, increments and commits synchronously, so the next getTimes call already sees the
		// new count.
		int cur = getTimes(context, times);
		cur++;
		SharedPreferences shpf = context.getSharedPreferences(
				SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shpf.edit();
		editor.putInt(times, cur);
		editor.commit();
	}
	
	/**
	 * 获取计数
	 * 
	 * @param context
	 * @param times
	 * @return
	 */
	private static int getTimes(Context context, String times) {
		SharedPreferences shpf = context.getSharedPreferences(
				SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
		return shpf.getInt(times, 0);
	}
	
}
