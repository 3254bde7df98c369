/*
 * Shows the scan_qrcode layout in an untitled dialog with a transparent decor view, and closes it
 * on a tap on the layout or a touch outside.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.voiceshow.R;

public class ScanQRCodeDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	
	public ScanQRCodeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		init();
	}
	
	private void init(){
		View layout = LayoutInflater.from(mContext).inflate(R.layout.scan_qrcode, null);
		setContentView(layout);
		// The whole layout is the click target, so a tap anywhere on the content closes the
		// dialog.
		layout.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		dismiss();

	}

}
