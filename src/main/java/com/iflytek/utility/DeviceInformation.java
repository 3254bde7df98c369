package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen size, font scale and status bar height of the device.
 */
public class DeviceInformation {

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Screen width in pixels.
	 */
	public static int getDeviceWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	/**
	 * Screen height in pixels.
	 */
	public static int getDeviceHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/**
	 * Pixels per sp: the density times the user's font size setting.
	 */
	public static float getFontScale(Context context) {
		return getMetrics(context).scaledDensity;
	}

	/**
	 * Height of the status bar: the top of the window's visible frame, or the system dimension
	 * when the window is not laid out yet.
	 */
	public static int getStatusBarHeight(Activity activity) {
		int height = 0;
		try {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame matches the status bar only once the window is laid
			// out; before that it is 0.
			height = frame.top;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A 0 or a failed read falls back to the platform's status_bar_height dimension; if that
		// is missing too, the result is 0.
		if (height <= 0) {
			int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				height = activity.getResources().getDimensionPixelSize(resId);
			}
		}
		return height;
	}
}
