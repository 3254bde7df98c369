/*
 * CustomAskDialog whose ok button also opens a fixed web page in a viewer app before notifying the
 * inherited listener; cancel just closes and notifies.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.iflytek.voiceshow.R;

public class AskInstallWXDialog extends CustomAskDialog {

	public AskInstallWXDialog(Context context, String title,
			String content, boolean singlebtn) {

		super(context, title, content, singlebtn);
	
	}

	public AskInstallWXDialog(Context context, String title, String content,
			String strOk, String strCancel, boolean singlebtn) {
		super(context, title, content, strOk, strCancel, singlebtn);
	}

	@Override
	public void onClick(View v){
		int i = v.getId();
		switch (i) {
		case R.id.dlg_ok:
			// Dismiss first, then launch, then the callback, so the listener runs after the page
			// has been requested.
			this.dismiss();
			startWXInstallView();
			if (mDlgListener != null) {
				mDlgListener.onClickOk();
			}
			break;
		case R.id.dlg_cancel:
			this.dismiss();
			if (mDlgListener != null) {
				mDlgListener.onClickCancel();
			}
			break;
		default:
			break;
		}
	}
	
	
	private void startWXInstallView() {
		// Any exception from startActivity, such as no app able to handle the intent, is swallowed
		// and the ok flow still continues.
		try {
			mContext.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("http://weixin.qq.com/")));
		} catch (Exception e) {
		}
	}
}
