/*
 * Dialog with the ListDialog_Theme style, no title and a transparent decor background. Its back
 * key calls an overridable onKeyBackDown hook before the normal handling.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;

import com.iflytek.voiceshow.R;

public class MyDialog extends Dialog {
	
	public MyDialog( Context context ) {
		super(context, R.style.ListDialog_Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBackDown();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Empty by default for subclasses to override; the default back handling runs after it either
	 * way.
	 */
	protected void onKeyBackDown() {
		
	}
}
