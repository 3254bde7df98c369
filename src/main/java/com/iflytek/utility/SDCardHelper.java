/*
 * Checks external storage before file work. Every check first requires the MEDIA_MOUNTED state,
 * and some also require free space reported by getSdCardAvailableSize. The variants differ in
 * whether they show a toast (sd_check_tips when unmounted, sd_no_storage_tips when full) and in
 * returning a boolean or a three-way code used before recording.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.iflytek.voiceshow.R;

import java.io.File;

public class SDCardHelper {

	/**
	 * 判断内存卡是否挂接，如果未挂接，并且弹出提示 如果未挂接，返回false, 如果已挂接，返回true
	 */
	public static final boolean isExternalStorage_MOUNTED(Context context) {
		return isExternalStorage_MOUNTED(context, true);
	}

	/**
	 * 判断内存卡是否挂接，如果bflag==true, 并且未挂接，弹出提示，如果bflag==false,不弹出提示 如果未挂接，返回false,
	 * 如果已挂接，返回true
	 */
	public static final boolean isExternalStorage_MOUNTED(Context context,
			boolean bflag) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			// With bflag false this is a silent check; the one-argument overload passes true.
			if (bflag) {
				Toast.makeText(context, R.string.sd_check_tips,
						Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}

	/**
	 * 判断sdcard是否挂接且有剩余空间
	 */
	public static final boolean isExternalStorageAvailabl() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			long lCardLft = getSdCardAvailableSize();
			// Any positive byte count passes, so a single free block is enough to report the card
			// as available.
			if (lCardLft > 0) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * 判断sdcard空间是否已满,并且提示
	 * @param context
	 * @return
	 */
	public static final boolean isExternalStorageAvailableWithTip(Context context) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			long lCardLft = getSdCardAvailableSize();
			if (lCardLft > 0) {
				return true;
			}
			else
			{
				Toast.makeText(context, R.string.sd_no_storage_tips,
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(context, R.string.sd_check_tips,
					Toast.LENGTH_LONG).show();
		}
		return false;
	}


	/**
	 * 判断缓冲卡的录音空间剩余状态。
	 * @param context
	 * @return	0:剩余空间大于1280字节。
	 * 			1:剩余空间不足1280字节。
	 * 			2:sdcard 不可用，无法录音
	 */
	public static final int isExternalStorageAvailableAtRecord(Context context) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			long lCardLft = getSdCardAvailableSize();
			// Exactly 1280 free bytes still returns 1, because the test is strictly greater than.
			if (lCardLft > 1280 ) {
				return 0;
			}
			else
			{
				return 1;
			}
		}
		else
		{
			return 2;
		}
	}
	
	/**
	 * Free space is block size times available blocks, both held as long before multiplying. For
	 * example, 4096-byte blocks with 1000 free give 4,096,000 bytes. Callers in this class check
	 * the mounted state before calling it.
	 */
	@SuppressWarnings("deprecation")
	public static final long getSdCardAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
}
