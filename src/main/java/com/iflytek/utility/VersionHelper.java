/*
 * Reads an installed package's versionName through PackageManager; getMyVersionName applies this
 * to the calling app's own package.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionHelper {
	
	/**
	 * 获取当前版本名称
	 * @param c
	 * @return
	 */
	public static final String getMyVersionName(Context c) {
		return getVersionName(c, c.getPackageName());
	}
	
	/**
	 * 获取对应版本名称
	 * @param c
	 * @param packName
	 * @return
	 */
	public static final String getVersionName(Context c, String packName) {
		PackageManager pm = c.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing package only prints a stack trace, so info stays null and the caller gets null
		// instead of an exception.
		return (info != null? info.versionName : null);
	}
}
