package com.iflytek.utility;

import android.content.Context;

/**
 * Converts dip and sp sizes into pixels for the current screen.
 */
public class DisplayUtil {

	/**
	 * dip to px by the screen density, rounded to the nearest pixel.
	 */
	public static int dip2px(float dipValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dip at density 1.5 is 4.5
		// + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * dip to px by a given scale, rounded.
	 */
	public static int dip2px(float dipValue, float scale) {
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * sp to px by a given font scale (DeviceInformation.getFontScale), rounded.
	 */
	public static int sp2px(float spValue, float fontScale) {
		// For example, 14 sp at font scale 2.0 gives 28.5, which becomes 28.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int sp2px(float spValue, Context context) {
		return sp2px(spValue, DeviceInformation.getFontScale(context));
	}
}
