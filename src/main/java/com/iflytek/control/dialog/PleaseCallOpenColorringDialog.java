/*
 * Shows a dialog asking the user to place a call, and on confirm opens the phone dialer with a
 * fixed number already filled in. The dialog is built on the first show and reused after that.
 * initViewData formats the confirm button's text from that number and a label.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.voiceshow.R;

public class PleaseCallOpenColorringDialog implements View.OnClickListener
{
	private Context mContext;
	private MyDialog mDialog;
	private TextView mDesc;
	private TextView mOkBtn;
	private View mCancelBtn;
	
	public PleaseCallOpenColorringDialog(Context context)
	{
		mContext = context;
	}
	/**
	 * Looks up the views before calling initViewData, because initViewData writes into mDesc and
	 * mOkBtn.
	 */
	private void createDialog()
	{
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.please_call_opencolorring_dialog, null);
		mDesc = (TextView)layout.findViewById(R.id.desc);
		mOkBtn = (TextView)layout.findViewById(R.id.dlg_ok);
		mCancelBtn = layout.findViewById(R.id.dlg_cancel);
		
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(layout);
		
		initViewData();
	}
	private void initViewData()
	{
		String num = "12530222";
		String ringName = "彩铃";
		
		mDesc.setText(R.string.open_ring_by_caller);
		// The format string receives num first and ringName second.
		String tip = String.format(mContext.getString(R.string.open_ring_by_caller_btn_tip), num, ringName);
		mOkBtn.setText(tip);
	}
	public void show()
	{
		if (mDialog == null)
		{
			createDialog();
		}
		mDialog.show();
	}
	public void hide()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
		}
	}
	public void onClick(View v) 
	{
		if (v == mOkBtn)
		{
			Intent intent = new Intent(); 
			intent.setAction("android.intent.action.DIAL");
			// This number is a separate literal from num in initViewData, so changing the number
			// means editing both places.
			intent.setData(Uri.parse("tel:12530222"));
			// An AnimationActivity context gets the push transition; any other context starts the
			// dialer without it.
			if (mContext instanceof AnimationActivity)
			{
				((AnimationActivity)mContext).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
			else
			{
				mContext.startActivity(intent);
			}
			hide();
		}
		else if(v == mCancelBtn)
		{
			hide();
		}
	}

}
