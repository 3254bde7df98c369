/*
 * Scales views designed for a 320x480 layout to the current screen. Text size scales by the height
 * ratio, and changeLayoutParams rescales a view's fixed width, height and margins in place.
 * Callers pass the real screen height and width. Each view's layout params must be
 * MarginLayoutParams, or the cast throws ClassCastException.
 */
package com.iflytek.utility;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 
 * 按480x320的设计图尺寸适配屏幕
 *
 */
public class ScreenFit {
	private static final int DEFAULT_WIDTH = 320;
	private static final int DEFAULT_HEIGHT = 480;
	/**
	 * 根据屏幕尺寸改变TextView的大小
	 * 
	 * @param t
	 * @param height
	 *            当前屏幕高度
	 * @param width
	 *            当前屏幕的宽度
	 */
	public static void fitTextView(TextView t, int height, int width) {
		float size = t.getTextSize();
		// For example, 20px text on an 800px-high screen becomes 20*800/480 ≈ 33.3px. Setting it
		// in pixels keeps the density scale from being applied a second time.
		size = size * height / DEFAULT_HEIGHT;
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		MarginLayoutParams l = (MarginLayoutParams) t.getLayoutParams();
		t.setLayoutParams(changeLayoutParams(l, height, width));

	}
 
	/**
	 * 根据屏幕尺寸改变Button的大小
	 * 
	 * @param b
	 * @param height
	 *            当前屏幕高度
	 * @param width
	 *            当前屏幕的宽度
	 */
	public static void fitButton(Button b, int height, int width) {
		float size = b.getTextSize();
		size = size * height / DEFAULT_HEIGHT;
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		MarginLayoutParams l = (MarginLayoutParams) b.getLayoutParams();
		b.setLayoutParams(changeLayoutParams(l, height, width));
	}

	/**
	 * 根据屏幕尺寸改变一般View的大小
	 * 
	 * @param v
	 * @param height
	 *            当前屏幕高度
	 * @param width
	 *            当前屏幕的宽度
	 */
	public static void fitView(View v, int height, int width) {
		MarginLayoutParams l = (MarginLayoutParams) v.getLayoutParams();
		v.setLayoutParams(changeLayoutParams(l, height, width));
		
	}
	/**
	 * 根据屏幕尺寸改变EditText的大小
	 * 
	 * @param et
	 * @param height
	 *            当前屏幕高度
	 * @param width
	 *            当前屏幕的宽度
	 */
	public static void fitEditText(EditText et, int height, int width) {
		float size = et.getTextSize();
		size = size * height / DEFAULT_HEIGHT;
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		MarginLayoutParams l = (MarginLayoutParams) et.getLayoutParams();
		et.setLayoutParams(changeLayoutParams(l, height, width));
	}

	public static int getDefaultHeight() {
		return DEFAULT_HEIGHT;
	}

	public static int getDefaultWidth() {
		return DEFAULT_WIDTH;
	}

	/**
	 * 根据屏幕尺寸改变layout大小
	 * 
	 * @param l
	 * @param height
	 *            当前屏幕高度
	 * @param width
	 *            当前屏幕的宽度
	 */
	private static MarginLayoutParams changeLayoutParams(MarginLayoutParams l,
			int height, int width) {
		int h = l.height;
		int w = l.width;
		int L = l.leftMargin;
		int R = l.rightMargin;
		int T = l.topMargin;
		int B = l.bottomMargin;

		boolean bigscreen = false;
		// Screens taller than 1.5:1, the design's own 480/320 ratio, scale sizes by width so views
		// cannot outgrow the screen width; others scale by height. For example, at 480x854 the
		// ratio is about 1.78, so a 100px height becomes 100*480/320 = 150.
		if (((double) height) / ((double) width) > 1.5) {
			bigscreen = true;
		} else {
			bigscreen = false;
		}

		// Only positive sizes are scaled. MATCH_PARENT and WRAP_CONTENT are negative constants and
		// stay as they are.
		if (h > 0) {
			h = bigscreen ? h * width / DEFAULT_WIDTH : h * height
					/ DEFAULT_HEIGHT;
			l.height = h;

		}
		if (w > 0) {
			w = bigscreen ? w * width / DEFAULT_WIDTH : w * height
					/ DEFAULT_HEIGHT;
			l.width = w;
		}
		// Margins always scale per axis, left and right by width, top and bottom by height, with
		// integer division truncating. For example, a 10px left margin at width 480 becomes 15.
		l.leftMargin = L * width / DEFAULT_WIDTH;
		l.rightMargin = R * width / DEFAULT_WIDTH;
		l.topMargin = T * height / DEFAULT_HEIGHT;
		l.bottomMargin = B * height / DEFAULT_HEIGHT;
		
		return l;

	}

}
