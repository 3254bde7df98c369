/*
 * Runtime checks about the app and the device: whether the app is built debuggable, whether a
 * debugger is attached, whether the ro.kernel.qemu property reads 1 (read in two ways), whether
 * the first signing certificate's hash matches an expected value, and whether classes.dex inside
 * the installed APK has an expected CRC. Each method stands alone, keeps no state and catches its
 * own exceptions.
 */
package com.iflytek.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkSecurity {
	/**
	 * 通过状态标志判断App是Debug版本还是Release版本, 判断是否是debug产生的
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isApkDebugAble(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		// FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, which debug builds turn on.
		return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 是否连接处于debugging的状态
	 * 
	 * @return
	 */
	public static boolean isApkConnectedDebugger() {
		// Reflects only whether a debugger is attached at the moment of the call.
		return Debug.isDebuggerConnected();
	}

	/**
	 * 判断是否运行在模拟器中
	 * 
	 * @return 模拟器 true 否则 false
	 */
	public static boolean isRunningInEmulator() {
		boolean isEmulator = false;
		java.lang.Process process = null;
		java.io.DataOutputStream os = null;
		try {
			// Runs getprop as a child process and reads its first line of output; the check passes
			// only when that line is the number 1.
			process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
			os = new DataOutputStream(process.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream(), "GBK"));
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			// A missing or non-numeric line makes valueOf throw, which is caught and leaves the
			// result false.
			isEmulator = Integer.valueOf(in.readLine()) == 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				// destroy has its own try, so a failure there is only printed and the result is
				// still returned.
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isEmulator;
	}

	public static boolean isRunningInEmulator2() 
	{   
		String value = null;
		try {
			// Reads the same property through SystemProperties.get by reflection, with no child
			// process; if the lookup fails, value stays null and parseInt is given 0 as its
			// fallback.
			value = (String) Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class)
					.invoke(null, "ro.kernel.qemu");
		} catch (Exception e) {
			e.printStackTrace();
		}
		int result = NumberUtil.parseInt(value, 0);   
		return result == 1;   
	}
	/**
	 * 签名检查
	 * 
	 * @param context
	 * @param signHashCode
	 *            自己进行签名的hashCode
	 * @return
	 */
	public static boolean checkSignature(Context context, int signHashCode) {
		PackageManager pm = context.getPackageManager();
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;
		int mysignature = 0;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), flags);
			Signature[] signatures = packageInfo.signatures;
			// Only the first signature is compared, by its hashCode; if the lookup throws, the
			// value stays 0.
			mysignature = signatures[0].hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		IFlytekLog.e("SIG", "酷音铃声签名的哈希值为：" + mysignature);
		return mysignature == signHashCode;
	}
	/**
	 * 检查 classes.dex 的crc值来决定是否是原来的apk
	 * 
	 * @param context
	 * @param checkCRC
	 *            期望的 classes.dex 的CRC值
	 * @return
	 */
	@TargetApi(8)
	public static boolean checkCRC(Context context, long checkCRC) {
		try {
			// Opens the installed APK as a zip and compares the CRC recorded for the classes.dex
			// entry.
			ZipFile zf = new ZipFile(context.getApplicationContext()
					.getPackageCodePath());

			// getEntry returns null when the entry is absent; the exception that follows is
			// caught, and the method returns false.
			ZipEntry ze = zf.getEntry("classes.dex");
			long oldCRC = ze.getCrc();
			if (oldCRC == checkCRC) {

				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
