/*
 * Untitled confirmation dialog with ok and cancel buttons on a slightly see-through rounded white
 * panel; ok calls the optional listener, and taps on the buttons, the content root or outside
 * close it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.voiceshow.R;

public class ConfirmQieziDownDialog extends Dialog implements
		View.OnClickListener {
	private Context mContext;
	private OnConfirmDownloadListener mListener;
	
	public ConfirmQieziDownDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request must come before setContentView in init.
		this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		init();
	}

	public void setListener(OnConfirmDownloadListener l) {
		mListener = l;
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.confirm_qiezi_down_dlg, null);
		
		View v = view.findViewById(R.id.dlg_layout);
		Drawable background = mContext.getResources().getDrawable(
				R.drawable.white_round_corner_bg);
		// Alpha 230 of 255 leaves the panel about 90 percent opaque.
		background.setAlpha(230);
		ViewCompat.setBackground(v, background);

		View confirm = view.findViewById(R.id.dlg_ok);
		confirm.setOnClickListener(this);
		View cancel = view.findViewById(R.id.dlg_cancel);
		cancel.setOnClickListener(this);

		setContentView(view);
		// With the root listening, a tap on the content closes the dialog without confirming.
		view.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Only ok notifies, and the listener runs before dismiss.
		if (v.getId() == R.id.dlg_ok) {
			if (mListener != null) {
				mListener.onConfirmDownload();
			}
		}
		dismiss();
	}

	public static interface OnConfirmDownloadListener {
		void onConfirmDownload();
	}
}
