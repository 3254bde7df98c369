/*
 * Dialog-style activity that shows the "tip" extra as its message and closes when its single
 * button is tapped. Before the first layout it sizes the outer layout to the intrinsic width of a
 * button drawable.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * 免费领取成功的提示Dialog
 *
 */
public class TakeShortFreeSuccessDialog extends Activity{

	public static final String TIP = "tip";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String tipStr = intent.getStringExtra(TIP);

		setContentView(R.layout.short_free_get_tip_layout);
		TextView des = (TextView)findViewById(R.id.free_activity_des_view);
		// A missing extra gives null here, and the text view then shows empty text.
		des.setText(tipStr);
		Button btn = (Button)findViewById(R.id.get_free_activity_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The params object is changed in place during onCreate, before the first layout pass, so
		// the new width is used when the view is first measured.
		LinearLayout layout = (LinearLayout)findViewById(R.id.normal_layout);
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
    	Drawable giflingBg = getResources().getDrawable(R.drawable.btn_splash_phone);
    	params.width = giflingBg.getIntrinsicWidth();
	}
}
