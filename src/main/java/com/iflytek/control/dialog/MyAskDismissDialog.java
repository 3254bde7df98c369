/*
 * Dialog that swallows the search key and tells an optional listener when back is pressed, leaving
 * all other key handling to Dialog.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class MyAskDismissDialog extends Dialog {

	private CancelDialogListener mListener;
	
	public interface CancelDialogListener{
		public void onKeyBack();
	}
	
	public MyAskDismissDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAskDismissDialog(Context context) {
		super(context);
	}
	
	public void setDownloadDialogListener(CancelDialogListener listener){
		mListener = listener;
	}

	/**
	 * Search returns true and never reaches super; back first notifies the listener, if one is
	 * set, and then still gets the default handling from super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    boolean isReturn = false; 
	    if ( keyCode == KeyEvent.KEYCODE_SEARCH) 
		{ 
	    	isReturn = true; 
	    }
		else
		{
			if( keyCode == KeyEvent.KEYCODE_BACK )
			{
				if( mListener != null ){
					mListener.onKeyBack();
				}
			}
			isReturn =  super.onKeyDown(keyCode, event);
		}
	    return isReturn;
	}
}
