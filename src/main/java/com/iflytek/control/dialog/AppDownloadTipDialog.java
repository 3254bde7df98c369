/*
 * Wraps a MyDialog holding two caller-supplied tip lines and ok/cancel buttons. The dialog is
 * built once in the constructor; a button tap forwards to the optional listener, then dismisses
 * and drops the dialog, so the wrapper is single-use: later show calls do nothing and isShow
 * returns false.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

public class AppDownloadTipDialog implements View.OnClickListener{

	private Context mContext;
	/**
	 * Null after dismiss; show, dismiss and isShow all check it first.
	 */
	private MyDialog mDialog = null;
	private View mOk, mCancel;
	private LayoutInflater mInf;
	private TextView mTip, mTip2;
	
	private onAppDownloadDlgListener mListener = null;
	private String mTipStr1 = null;
	private String mTipStr2 = null;
	
	public AppDownloadTipDialog(Context context, String message1, String message2) {
		mContext = context;
		mTipStr1 = message1;
		mTipStr2 = message2;
		mInf = LayoutInflater.from(mContext);
		creatDialog();
	}
	
	private void creatDialog() {
		View view = mInf.inflate(R.layout.app_download_tipdlg, null);
		mTip = (TextView) view.findViewById(R.id.tipdlgtip);
		mTip.setText(mTipStr1);
		mTip2 = (TextView) view.findViewById(R.id.tipdlgtip2);
		mTip2.setText(mTipStr2);
		mOk = view.findViewById(R.id.dlg_ok);
		mCancel = view.findViewById(R.id.dlg_cancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		// A back-key cancel never passes through onClick, so neither listener method runs for it.
		mDialog.setCancelable(true);
	}
	
	public void show() {
		if(mDialog != null) {
			mDialog.show();
		}
	}
	
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog  = null;
		}
	}
	
	public boolean isShow() {
		return mDialog != null && mDialog.isShowing();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mOk) {
			if(mListener != null) {
				mListener.onOk();
			}
		} else if (v == mCancel) {
			if(mListener != null) {
				mListener.onCancel();
			}
		}
		// Dismiss runs after the listener, so the callback still sees isShow as true.
		this.dismiss();
	}

	public void setListener(onAppDownloadDlgListener l) {
		mListener = l;
	}
	
	public interface onAppDownloadDlgListener {
		public void onOk();
		public void onCancel();
	}
}
