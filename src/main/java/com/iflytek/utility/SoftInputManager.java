/*
 * Opens and closes the on-screen keyboard through InputMethodManager, either by toggling its state
 * or by hiding it for a given EditText's window.
 */
package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class SoftInputManager {
	/**
	 * 打开软键盘
	 * @return void
	 */
	public static void showSoftInput(final Context context) {
		// The toggle runs 800 ms later on the Timer's own thread, and cancelling both task and
		// timer then lets that thread end. Because this is a toggle, an already open keyboard is
		// closed instead.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.
						INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				cancel();
				timer.cancel();
			}
		};
		timer.schedule(task, 800);
	}
	
	/**
	 * 关闭软键盘
	 * @deprecated 该方法没法关闭已打开的键盘，只能切换键盘的状态（即打开变成关闭，关闭变成打开）
	 * @param Context context
	 * @return void
	 */
	@Deprecated
	public static void hideSoftInput(Context context) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.
				INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 关闭软键盘
	 * @param EditText e 当前视图的焦点EditText控件
	 * @return boolean
	 */
	public static boolean hideSoftInput(EditText e) {
		InputMethodManager   inputManager = (InputMethodManager)e.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns what hideSoftInputFromWindow reports for the field's window token, which is
		// absent while the field is not attached to a window.
		return inputManager.hideSoftInputFromWindow( e.getWindowToken(), 0);  
	}
	
}
