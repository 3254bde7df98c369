/*
 * Confirmation dialog with a styled message and ok/cancel buttons; only ok notifies the optional
 * listener, and taps on the buttons, the content root or outside close it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

public class AcceptRingAnswerDialog extends Dialog implements
		View.OnClickListener {
	private Context mContext;
	private SpannableStringBuilder mDesc;
	private OnAcceptRingListener mListener;
	
	public AcceptRingAnswerDialog(Context context, SpannableStringBuilder desc) {
		super(context);
		// The feature request precedes setContentView in init, as the platform requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		mDesc = desc;
		init();
	}
	
	/**
	 * Read at click time, so setting it after construction but before a tap is enough.
	 */
	public void setListener(OnAcceptRingListener l) {
		mListener = l;
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.accept_ring_answer_dlg, null);
		View confirm = view.findViewById(R.id.ok_btn);
		confirm.setOnClickListener(this);
		View cancel = view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(this);

		TextView descTv = (TextView) view.findViewById(R.id.desc);
		descTv.setText(mDesc);
		
		setContentView(view);
		view.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss; cancel-button and root-view clicks skip it.
		if (v.getId() == R.id.ok_btn) {
			if (mListener != null) {
				mListener.onAcceptConfirmed();
			}
		}
		dismiss();
	}
	
	public static interface OnAcceptRingListener {
		/**
		 * 选择设置为铃声
		 */
		void onAcceptConfirmed();
	}
}
