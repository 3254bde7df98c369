/*
 * Chooses between the pre-16 and the API 16 forms of two View calls, removing a global layout
 * listener and setting a background. It checks Build.VERSION.SDK_INT and routes newer devices to
 * the nested SDK16 class.
 */
package com.iflytek.utility;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 解决版本兼容的问题
 * 版本一旦提升了就不要用旧版本的方法
 *
 */
public class VersionCompat {

	/** 
	 * 删除布局改变的监听器<br>
	 * 
	 * 16以下有效,16+为removeOnGlobalLayoutListener。
	 * 
	 * @param v
	 * @param l
	 */
	@SuppressWarnings("deprecation")
	public static final void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener l) {
		// API level 16 is JELLY_BEAN, so this method and setBackground switch at the same release.
		if (android.os.Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(l);
		} else {
			SDK16.removeOnGlobalLayoutListener(v, l);
		}
	}
	
	/** 
	 * 设置view的背景<br>
	 * 
	 * 16以下有效,16+为setBackground。
	 * 
	 * @param view
	 * @param drawable
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view,Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.setBackground(view, drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * Keeping the API 16 calls in their own class marked TargetApi(16) lets lint accept them; the
	 * methods above call into it only after their version check.
	 */
	@TargetApi(16)
	public static final class SDK16 {

		public static final void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener l) {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(l);
		}
		
		public static void setBackground(View view, Drawable d) {
			view.setBackground(d);
		}
	}
	
}
