/*
 * Checks whether a package is installed and decides whether an update reminder is suppressed,
 * using a version stored in shared preferences. setCancelRemindUpdateVersion stores that version,
 * and isCancelRemindUpdate compares a candidate against it with PackageVersion.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;

import java.util.List;

/**
 * 包辅助类
 */
public class PackageHelper {
	public static String UPDATE_VERSION_FILE_NAME = "cacelUpdateVersion";	// 版本号储存文件
	public static String UPDATE_VERSION_KEY = "cancelUpdateVersionKey";	// 取消提醒版本号key(默认本版本)
	
	
	/**
	 * 指定包是否已安装
	 * 
	 * @param packageName
	 *            包名称
	 */
	public static final boolean isAppInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			// The match is case-insensitive and scans the full installed list.
			if (packageInfo.packageName.equalsIgnoreCase(packageName)) {	
				isInstalled = true;	
				break;
			}	
		}
		
		return isInstalled;
	}
	
	/**
	 * 程序是否取消提醒更新；
	 * 
	 * @param updateVersion 欲更新的版本；
	 * @return 如果取消提醒更新则返回true，反之返回false;
	 */
	public static boolean isCancelRemindUpdate(String updateVersion)
	{
		boolean isCacel = false;
		// A blank version is never treated as canceled.
		if(!StringUtil.isEmptyOrWhiteBlack(updateVersion))
		{
			SharedPreferences share = MyApplication.getInstance().getApplicationContext().getSharedPreferences(UPDATE_VERSION_FILE_NAME, 0);
			//默认值为程序当前版本
			String canceledVersionName = share.getString(UPDATE_VERSION_KEY, App.getInstance().getVersion());
			
			// canceledVersionName falls back to the running app's version when nothing is stored.
			PackageVersion canceledVersion = new PackageVersion(canceledVersionName);
			PackageVersion lastVersion = new PackageVersion(updateVersion);
			
			//即将提醒的版本不高于已取消提醒的版本时，不再提醒；
			int resultCode = lastVersion.compareVersion(canceledVersion);
			// compareVersion returns only -1, 0 or 1, so this is true when the candidate is not
			// newer. A stored "2.1.0" with "2.0.5" gives -1 and true; with "2.2.0" it gives 1 and
			// false.
			isCacel = (resultCode == 0 || resultCode == -1)?true:false;	
		}
		
		return isCacel;
	}	
	
	/**
	 * 设置欲取消提醒更新的版本
	 * 
	 * @param version 取消提醒的版本
	 */
	public static void setCancelRemindUpdateVersion(String version)
	{
		// Blank versions are ignored; commit writes the value synchronously.
		if(!StringUtil.isEmptyOrWhiteBlack(version))
		{
			SharedPreferences share = MyApplication.getInstance().getApplicationContext().getSharedPreferences(
					UPDATE_VERSION_FILE_NAME, 0);
			
			SharedPreferences.Editor edit = share.edit();
			edit.putString(UPDATE_VERSION_KEY, version).commit();
		}
	}
}
