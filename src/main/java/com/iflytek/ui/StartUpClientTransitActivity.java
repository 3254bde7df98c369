/*
 * Trampoline activity: it takes an incoming URI whose query holds an "action" value and, if that
 * value matches an entry of ACTION_ARRAY, relaunches the same URI with the action name as its
 * scheme. Then it finishes, so it never stays on the stack. A missing URI or an unknown action
 * ends it at once with an error log.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;

/**
 * 本类将KYClient格式的Uri转为对应action的Uri并跳转
 *
 */
public class StartUpClientTransitActivity extends AnimationActivity{
	public static final String[] ACTION_ARRAY = {
		"KYRingDetail",
		"KYThemeDetail",
		"KYEventDetail",
		"KYSearch",
		"KYExcDetail",
		"KYSuitDetail",
		"KYAlbumDetail",
		"KYActWebPage",
		"KYSplash"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getData(); 
		if(uri == null) {
			finish();
			IFlytekLog.e("fgtian","没有传递URI");
			return;
		}
		String action = null;
		String org = uri.toString();
		
		if(org.toLowerCase().startsWith("kyclient://action=")) { //这种情况是 kyclient://action= ， 这种格式下面的第2个KEY-VALUE才能正确解析
			String scheme = "KYClient://";
			org  = org.substring(scheme.length());
			Uri fakeUri = Uri.parse(scheme + "query" + "?" + org);
			action = fakeUri.getQueryParameter("action");
		}else {
			action = uri.getQueryParameter("action");
		}
		
		if(!actionIsValid(action)) {
			IFlytekLog.e("fgtian","没有传递ACTION，或者ACTION不合法");
			finish();
			return;
		}else {
			org = uri.toString();
			org = org.substring(org.indexOf(":/"));
			String final_uri_str = action + org;
			Intent jumpIntent = new Intent();
			jumpIntent.setData(Uri.parse(final_uri_str));
			startActivity(jumpIntent);
			finish();
		}
	}
	
	/**
	 * Compares ignoring case; a null, empty or blank action is never valid.
	 */
	private boolean actionIsValid(String action) {
		boolean valid = false;
		if(!StringUtil.isEmptyOrWhiteBlack(action)) {
			for(int i = 0,len = ACTION_ARRAY.length;i<len;i++) {
				if(ACTION_ARRAY[i].equalsIgnoreCase(action)) {
					valid = true;
					break;
				}
			}
		}
		return valid;
	}
}
