/*
 * Notice dialog whose first line joins two string resources with an icon span between them. Its
 * second line formats a string resource with the coloring name from the app config. Both buttons
 * just dismiss it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ui.App;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.voiceshow.R;

public class NoticeMeDialog extends Dialog implements View.OnClickListener {

	private TextView mNoticeTip;
	private TextView mNoticeTip2;
	private TextView mOKBtn;
	private TextView mCancelBtn;
	
	private Context mContext;
	public NoticeMeDialog(Context context) {
		super(context, R.style.ListDialog_Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		init();
	}

	private void init() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.noticeme, null);
		mNoticeTip = (TextView) v.findViewById(R.id.noticeme_tip);
		mNoticeTip2 = (TextView) v.findViewById(R.id.noticeme_tip2);
		mOKBtn = (TextView) v.findViewById(R.id.ok_btn);
		mCancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
		
		setContentView(v);
		
		mOKBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
		// append keeps each part in order inside one TextView, so the icon span returned by the
		// helper sits between the two strings.
		mNoticeTip.append(mContext.getString(R.string.unsupport_diyring_desc1));
		mNoticeTip.append(TextEmbedImageHelper
				.getInstance().getCoolringIconSpanned2(mContext));
		mNoticeTip.append(mContext.getString(R.string.unsupport_diyring_desc2));
		// The resource's format placeholder receives the coloring string taken from App's config.
		mNoticeTip2.setText(String.format(mContext.getString(R.string.unsupport_diyring_desc3), App.getInstance().getConfig().getColoringStr(mContext)));
	}

	@Override
	public void onClick(View v) {
		// OK and cancel behave identically.
		if (v == mOKBtn || v == mCancelBtn) {
			dismiss();
		}
	}

}
