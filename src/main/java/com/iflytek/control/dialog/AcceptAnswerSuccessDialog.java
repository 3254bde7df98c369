/*
 * Untitled, transparent-framed dialog that shows a caller-supplied styled message and closes when
 * tapped.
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

public class AcceptAnswerSuccessDialog extends Dialog implements
		View.OnClickListener {
	private Context mContext;
	private SpannableStringBuilder mDesc;
	
	public AcceptAnswerSuccessDialog(Context context, SpannableStringBuilder desc) {
		super(context);
		// The title feature must be requested before setContentView in init, so it comes first;
		// the transparent decor lets the inflated layout's own background show.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		mDesc = desc;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.accept_answer_success_dlg, null);
		View successBtn = view.findViewById(R.id.success_btn);
		successBtn.setOnClickListener(this);
		TextView descTv = (TextView) view.findViewById(R.id.desc);
		descTv.setText(mDesc);
		setContentView(view);
		// The root view listens too, so a tap on the button or the content dismisses, and outside
		// taps close it as well.
		view.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
