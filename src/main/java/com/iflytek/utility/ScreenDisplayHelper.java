/*
 * Reads the activity's default display metrics and returns its pixel width and height in a small
 * mutable holder that callers fill into ScreenFit.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenDisplayHelper {
	
	public static final ScreenParam getScreenInfo( Activity act )
	{
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		ScreenParam param = new ScreenParam();
		param.mWidth = dm.widthPixels;
		param.mHeight = dm.heightPixels;
		return param;
	}
	
	

	public static class ScreenParam
	{
		public int mWidth;
		public int mHeight;
	}
}
