/*
 * Launches whatever activity handles a URI, such as a web link.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转到其他应用通用工具类
 */
public class StartActivityUtility {

	/**
	 * 跳转到浏览器
	 * @param mActivity
	 * @param curPath
	 */
	public static final void startActivityWithURL(
			Context mActivity, String curPath) {
		Intent intent = new Intent();        
		// No action or flags are set; startActivity throws ActivityNotFoundException if nothing
		// resolves the intent.
		intent.setData(Uri.parse(curPath));
		mActivity.startActivity(intent);
	}
}
