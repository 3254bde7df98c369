/*
 * Static helpers for input checks, price text, a SharedPreferences store, running-service and
 * network queries, the keyguard, random numbers, directory lookups and properties reading. Most
 * methods stand alone. The config trio shares the static sp handle, so openConfigFile must run
 * before saveConfigInfo or readConfigInfo, and each open replaces the file the later calls use.
 */
package com.iflytek.utility;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImcUtil {
	private final static int CODELENGTH = 6;
	private static SharedPreferences sp = null;// 文件操作句柄
	/**
	 * Scratch array used only by isNetworkAvailable; it is cleared before each return, so every
	 * call queries ConnectivityManager anew.
	 */
	private static NetworkInfo[] info = null;
	/**
	 * 检查用户输入的手机号码是否合法
	 * 
	 * @param phoneNo
	 * @return
	 */
	public final static boolean checkPhoneNoFormat(String phoneNo) {

		// Accepts one optional leading 0, a three-character prefix starting with 1 as the classes
		// allow, then exactly eight digits; matches() requires the whole string to fit.
		Pattern pattern = Pattern
				.compile("^0{0,1}(1[3|5|8][0-9]|15[0-9])[0-9]{8}$");
		Matcher matcher = pattern.matcher(phoneNo);
		return matcher.matches();
	}

	/**
	 * 检查验证码是否合法
	 * 
	 */
	public final static boolean checkCodeFormate(String codeString) {
		// Requires exactly CODELENGTH (6) characters, each from the bracketed class, so "a1B2c3"
		// passes and "a1B2c" fails.
		Pattern pattern = Pattern.compile("[[a-z]|[A-Z]|[0-9]]{"
				+ ImcUtil.CODELENGTH + "}");
		Matcher matcher = pattern.matcher(codeString);
		return matcher.matches();
	}

	/**
	 * 用当前时间的时分秒作为文件的名字保存文件
	 * 
	 * @return
	 */
	public final static String getDateString() {

		// hh is the 12-hour field, so 14:05:09 yields "020509".
		SimpleDateFormat sdf = new SimpleDateFormat("hhmmss");

		return sdf.format(new Date());
	}

	public static final boolean checkUrlIsConnection(String urlStr) {
		return true;
	}

	public static final String getPriceFormat(String price) {
		int yuan = 0;
		int jiao = 0;
		int fen = 0;

		if (price != null && !price.equals("")) {
			// price is an integer count of fen. For example, "1234" gives yuan 12, jiaoAndFen 34,
			// jiao 3 and fen 4, so "12.34", while "1205" gives "12.05". Null or empty yields
			// "0.00", and non-numeric text throws NumberFormatException.
			int priceInFen = Integer.parseInt(price);
			yuan = priceInFen / 100;
			int jiaoAndFen = priceInFen % 100;
			if (jiaoAndFen > 9) {
				jiao = jiaoAndFen / 10;
			}
			fen = jiaoAndFen % 10;
		}
		return yuan + "." + jiao + fen;
	}

	/**
	 * 获取配置文件的所有信息
	 */
	public final static void openConfigFile(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 保存配置信息
	 * 
	 * @param key
	 * @param value
	 */
	public final static void saveConfigInfo(String key, String value) {
		// Throws NullPointerException unless openConfigFile ran first; commit writes
		// synchronously.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 读取配置文件信息
	 * 
	 * @return
	 */
	public final static String readConfigInfo(String key, String defValue) {
		String tempStr = sp.getString(key, defValue);
		return tempStr;
	}

	/**
	 * 获取正在运行的某个Service是否正在运行
	 */
	public final static boolean isServiceRunning(Context context,
			String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running service; className must equal the full
		// component class name exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断Service是否正在运行
	 * 
	 * @param context
	 * @param className
	 * @param packgeName
	 * @return
	 */
	public final static boolean isServiceRunning(Context context,
			String className, String packgeName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		ActivityManager.RunningServiceInfo runServiceInfo;
		int size = serviceList.size();
		for (int i = 0; i < size; i++) {
			runServiceInfo = serviceList.get(i);
			if (runServiceInfo.service.getClassName().equals(className) == true
					&& runServiceInfo.service.getPackageName().equals(
							packgeName) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/***
	 * 取消键盘锁
	 */
	public final static void cancelLockScreen(Context context,
			String activityName) {
		KeyguardManager mKeyGuardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Each call creates a new KeyguardLock tagged with activityName and disables the keyguard
		// through it.
		KeyguardManager.KeyguardLock mLock = mKeyGuardManager
				.newKeyguardLock(activityName);
		mLock.disableKeyguard();
	}
	
	/**
	 * 创建一个随机数，返回一个1---browNumber的随机数，注意是1-number
	 * @param browNumber	随机数
	 * 
	 * @return	返回一个1---number的随机数，注意是1-number
	 */
	public final static int createRandomNumber(int browNumber){
		int randomNumber;
		Random ra = new Random();
		// nextInt(n) gives 0..n-1, so adding 1 yields 1..n, for example 1 to 6 for 6. browNumber
		// must be positive or nextInt throws IllegalArgumentException.
		randomNumber = ra.nextInt(browNumber) + 1;
		return randomNumber;
	}
	
	/**
	 * 检查文件是否存在该目录下
	 * @param fileName	文件名字
	 * @param path		文件路径
	 * @return
	 */
	public final static boolean checkTheFileIsExistInPath(String fileName, String path){
		File file = new File(path);
		if(file.exists() == false){
			return false;
		}
		
		File[] files = file.listFiles();
		
		for(int i=0;i<files.length;i++){
			// Matches by substring of the trimmed name and only among regular files, so fileName
			// "abc" finds "xabc.mp3"; subdirectories are not searched.
			if(files[i].isFile() && files[i].getName().trim().contains(fileName)){
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * 根据Key，读出properties文件的值
	 * @param key
	 * @param is
	 * @return
	 */
	public final static String readPropertiesByKey(String key, InputStream is) {
		String result = null;
		Properties properties = new Properties();

		try {
			// The stream is read but not closed here, so the caller keeps ownership. An
			// IOException leaves result null, as does a missing key.
			properties.load(is);
			
			result = (String) properties.get(key);

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return result;
	}
	
	/**
	 * true if currently connected to a network
	 */
	public final static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			if (null == info) {
				info = connectivity.getAllNetworkInfo();
			}
			if (null != info) {
				for (int i = 0; i < info.length; i++) {
					// Any network in CONNECTED state is enough; info is reset before returning
					// either way.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						info = null;
						System.gc();
						return true;
					}
				}
			}
			info = null;
			System.gc();
			result = false;
		}
		return result;
	}
	
	/* 判断字符串是否是数字 */
	public static final boolean isNumeric(String str) {
        // The * quantifier allows zero digits, so an empty string returns true, while signs or
        // decimal points fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
