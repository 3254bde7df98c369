/*
 * AlertDialog with a title, a message and ok/cancel buttons whose labels depend on the
 * constructor; both buttons and a cancel report to one optional listener. The search key is
 * consumed so it does nothing while the dialog is up.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.voiceshow.R;

public class AskDialog  extends AlertDialog implements DialogInterface.OnClickListener {
	private OnAskDialogClickListener mListener;
	
	public void setListener(OnAskDialogClickListener clickListener) {
		mListener = clickListener;
	}
	
	public AskDialog(Context context, String title, String msg) {
		super(context);
		this.setTitle(title);
		this.setMessage(msg);
		this.setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		this.setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
	}
	
	public AskDialog(Context context, String title, String msg,
			String okStr, String cancelStr) {
		super(context);
		this.setTitle(title);
		this.setMessage(msg);
		this.setButton(BUTTON_POSITIVE, okStr, this);
		this.setButton(BUTTON_NEGATIVE, cancelStr, this);
	}
	
	/**
	 * The cancel button is added only when hideCancel is false; ok is added either way.
	 */
	public AskDialog(Context context, String title, String msg, boolean hideCancel) {
		super(context);
		this.setTitle(title);
		this.setMessage(msg);
		if (!hideCancel) {
			this.setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
		}
		this.setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
	}
	
	/**
	 * The caller names the ok button; the negative button uses the giveup string.
	 */
	public AskDialog(Context context, String title, String msg, String okName) {
		super(context);
		this.setTitle(title);
		this.setMessage(msg);
		this.setButton(BUTTON_POSITIVE, okName, this);
		this.setButton(BUTTON_NEGATIVE, context.getString(R.string.giveup), this);
	}
	
	/**
	 * Fixed labels: save_title for ok and giveup for the negative button.
	 */
	public AskDialog(Context context, String title, String msg, int id) {
		super(context);
		this.setTitle(title);
		this.setMessage(msg);
		this.setButton(BUTTON_POSITIVE, context.getString(R.string.save_title), this);
		this.setButton(BUTTON_NEGATIVE, context.getString(R.string.giveup), this);
	}

	/**
	 * A back-key cancel arrives here and reports onAskDialogCancel; AlertDialog dismisses rather
	 * than cancels after a button tap, so a cancel-button tap reports through onClick only.
	 */
	@Override
	public void cancel() {
		if (mListener != null) {
			mListener.onAskDialogCancel();
		}
		super.cancel();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (mListener != null) {
				mListener.onAskDialogConfirm();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if (mListener != null) {
				mListener.onAskDialogCancel();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){	
		// Returning true consumes the search key; other keys keep default handling.
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static interface OnAskDialogClickListener{
		/**
		 * 取消操作
		 */
		void onAskDialogCancel();
		/**
		 * 确定操作
		 */
		void onAskDialogConfirm();
	}
}
