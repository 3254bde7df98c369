/*
 * Lets the user type a free-text suggestion of up to 100 characters and sends it to the server as
 * a SaveUserAdvRequest together with mType. The values "1" and "2" of mType choose the anchor or
 * voicer hint and the matching success message. Sending queues the request on this dialog's own
 * Volley queue and shows a cancelable 30-second wait dialog; the reply in onVolleyResponse closes
 * that wait dialog, while a cancel or timeout cancels requests tagged 241. The OK text turns from
 * grey to the accent colour once the field holds non-blank text.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AnimationHelper;
import com.iflytek.utility.InputTextFilter;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

@SuppressLint("InflateParams")
public class SelectAnchorDialog extends Dialog  implements View.OnClickListener, CustomProgressDialog.OnTimeoutListener, VolleyRequestFactroy.VolleyRequestListener, TextWatcher{
	private TextView mCancelView;
	private TextView mOkView;
	private EditText mAnchorNameET;
	protected CustomProgressDialog mWaitDlg;
	protected RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	private Context mContext;
	/**
	 * "1" and "2" choose the hint and success text; any other value keeps the layout's default
	 * hint and shows no message on success.
	 */
	private String mType;
	
	/**
	 * Accent colour for the cancel text, and for the OK text once there is input.
	 */
	private int mOkColor = Color.parseColor("#eb50a2");;
	
	public SelectAnchorDialog(Context context, String type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mContext = context;
		mType = type;
		createDialog();
	}
	
	private void createDialog(){
		View layout = LayoutInflater.from(mContext).inflate(R.layout.select_anchor_layout, null);
		mOkView = (TextView)layout.findViewById(R.id.dlg_ok);		
		mOkView.setText(R.string.tell_kuyin);
		// OK starts grey because the field starts empty, and afterTextChanged then keeps the
		// colour in step with the text.
		mOkView.setTextColor(Color.parseColor("#c4c4c4"));
		mCancelView = (TextView)layout.findViewById(R.id.dlg_cancel);
		mCancelView.setTextColor(mOkColor);
		mAnchorNameET = (EditText)layout.findViewById(R.id.edit_anchor_name);		
		InputTextFilter inputNameFilter = new InputTextFilter(mContext);
		inputNameFilter.setRegEx("");
		inputNameFilter.setMaxTextLength(100);
		mAnchorNameET.setFilters(new InputFilter[] { inputNameFilter });
		mAnchorNameET.addTextChangedListener(this);
		mOkView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);
		if("1".equals(mType)){
			mAnchorNameET.setHint(R.string.select_anchor_hint);
		}else if("2".equals(mType)){
			mAnchorNameET.setHint(R.string.select_voicer_hint);
		}
		setContentView(layout);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mCancelView){
			dismiss();
		}else if(v == mOkView){
			adviceAboutAnchor();
		}
	}
	
	/**
	 * The OK view stays clickable while it is grey, so blank input is caught here with a shake and
	 * a hint instead of being sent.
	 */
	private void adviceAboutAnchor() {
		String advices = mAnchorNameET.getText().toString();
		if (StringUtil.isEmptyOrWhiteBlack(advices)) {
			AnimationHelper.shake(mAnchorNameET);
			toast(R.string.expect_nothing_hint);
		} else {
			SaveUserAdvRequest request = new SaveUserAdvRequest(advices,mType);
			// The request is queued before the wait dialog appears, and the wait dialog takes the
			// request's type id as its own id.
			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
			showWaitDialog(true, 30 * 1000, request.getRequestTypeId());
		}
    }
	
	protected void showWaitDialog(boolean canCancel, int timeout, int dialogId) {
		dismissWaitDialog();
		mWaitDlg = new CustomProgressDialog(mContext);
		mWaitDlg.setDialogId(dialogId);
		mWaitDlg.setCancelable(canCancel);
		mWaitDlg.setTimeout(timeout);
		mWaitDlg.setOnCancelListener(new WaittingCancelListener());
		mWaitDlg.setOnTimeoutListener(this);
		mWaitDlg.show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mRequestQueue.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mRequestQueue.stop();
	}
	
	protected void dismissWaitDialog() {
		if (null != mWaitDlg) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}
	
	/**
	 * Cancels the 241 tag no matter which id the timed-out dialog carries.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int dialogId) {
		dismissWaitDialog();
		toast(mContext.getString(R.string.network_timeout));
		mRequestQueue.cancelAll(Integer.valueOf(241));
	}
	
	/**
	 * Cancelling the wait dialog cancels requests tagged 241, so a cancelled request delivers no
	 * reply.
	 */
	private class WaittingCancelListener implements DialogInterface.OnCancelListener {

		public WaittingCancelListener(){
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			if (null != mRequestQueue) {
				mRequestQueue.cancelAll(Integer.valueOf(241));
			}
		}
	}
	
	private void toast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}

	private void toast(int resid) {
		Toast.makeText(mContext, mContext.getResources().getString(resid), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * On success this dialog closes and shows the thanks message for its type; on a server failure
	 * or HTTP error it stays open and shows the server's description, or a generic retry message
	 * when there is no result.
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int reqId, boolean httpError) {
		dismissWaitDialog();
		if (null != result && !httpError) {
			if (result.requestSuccess()) {
				dismiss();
				if("1".equals(mType)){
					toast(mContext.getString(R.string.expect_anchor_success));
				}else if("2".equals(mType)){
					toast(mContext.getString(R.string.expect_voicer_success));
				}
			} else {
				toast(result.getReturnDesc());
			}
		} else {
			if(null != result){
				toast(result.getReturnDesc());
			}else{
				toast(mContext.getString(R.string.network_exception_retry_later));
			}			
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after each edit, so the OK colour always reflects whether the current text is blank.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String advices = s.toString();
		if(StringUtil.isEmptyOrWhiteBlack(advices)){
			mOkView.setTextColor(Color.parseColor("#c4c4c4"));
		}else{
			mOkView.setTextColor(mOkColor);
		}		
	}
}
