package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取当前应用程序的相关信息。版本描述，应用程序名称
 * 
 */
public class ApplicationHelper {

	/**
	 * 根据包名获取应用程序名称
	 *
	 * @param context 调用者实例
	 * @param packageName 包名
	 * @return 应用程序名称，获取失败时为 null
	 */
	public static final String getAppNameByPackageName(Context context, String packageName) {
		// Returns null when the package is not installed or the lookup fails, because every
		// exception is swallowed.
		String appName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			appName = info.applicationInfo.loadLabel(pm).toString();
		}
		catch (Exception e) {
			// Ignore this error
		}
		return appName;
	}
	
	/**
	 * 获取当前应用程序的版本描述
	 * @param context 调用者实例
	 * @param packageName 包名
	 * @return 版本号
	 */
	public static final String getAppVersionNameByPackageName(Context context, String packageName) {
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			// This can be null even on success when the package declares no version name.
			versionName = info.versionName;
		}
		catch (Exception e) {
			// Ignore this error
		}
		return versionName;
	}
}
