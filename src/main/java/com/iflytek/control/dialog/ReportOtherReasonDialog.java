/*
 * Lets the user type a free-text reason for reporting a ring item and sends it as a report request
 * through a Volley queue owned by this dialog. show builds the dialog when needed and starts the
 * queue; dismiss discards the dialog and stops the queue, so the next show rebuilds an empty input
 * field. While a request runs, a cancelable progress dialog is shown. Cancelling it, or its
 * timeout, cancels the queued request, and the response callback closes it and reports the outcome
 * in a toast.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.rptwork.ReportWorkRequest;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TextCounter;
import com.iflytek.voiceshow.R;

public class ReportOtherReasonDialog implements View.OnClickListener, 
     DialogInterface.OnCancelListener,CustomProgressDialog.OnTimeoutListener,
     VolleyRequestFactroy.VolleyRequestListener
{
	private MyDialog mDialog;
	private Context mContext;
	private QueryRingResListResult.RingResItem  mRingItem;
	private RequestQueue mRequestQueue;
	private EditText mEditText;
    protected CustomProgressDialog mWaitDialog;
	public ReportOtherReasonDialog(Context context, QueryRingResListResult.RingResItem ringItem)
	{
		mContext = context;
		mRingItem = ringItem;
		// Each instance creates its own queue, so its requests are separate from those of other
		// dialogs.
		mRequestQueue = Volley.newRequestQueue(context);
	}
	private void createDialog()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View layout = layoutInflater.inflate(R.layout.report_other_reason_layout, 
				null);
		layout.findViewById(R.id.dlg_cancel).setOnClickListener(this);
		layout.findViewById(R.id.dlg_ok).setOnClickListener(this);
		mEditText = (EditText)layout.findViewById(R.id.input_report_reason);
		// Measures length with TextCounter's CN variant against the filter's default limit of 30.
		MyEditTextFilter myEditTextFilter = new MyEditTextFilter(mEditText, mContext, MyEditTextFilter.TYPE_CHINESE);
		if(myEditTextFilter != null){	
			mEditText.setFilters(new InputFilter[] {myEditTextFilter});
		}
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(layout);
	}
	public void show()
	{
		if (mDialog == null)
		{
			createDialog();
		}
		mRequestQueue.start();
		mDialog.show();
	}
	public void dismiss()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
			// Nulling forces createDialog on the next show, which drops any text typed before.
			mDialog = null;
		}
		mRequestQueue.stop();
	}
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		switch(viewId)
		{
		case R.id.dlg_ok:
			reportRequest();
			break;
		case R.id.dlg_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	private void reportRequest()
	{
		String reportReason = mEditText.getText().toString();
		// Blank or whitespace-only input only shows a toast; the dialog stays open for another
		// try.
		if (StringUtil.isEmptyOrWhiteBlack(reportReason))
		{
			Toast.makeText(mContext, R.string.report_no_reason, Toast.LENGTH_LONG).show();
		}
		else
		{
            // Without a ring item or id the method returns silently: no request, no progress
            // dialog.
            if (mRingItem == null || StringUtil.isEmptyOrWhiteBlack(mRingItem.getId()))
            {
                return;
            }
            ReportWorkRequest request = new ReportWorkRequest(mRingItem.getId(), reportReason);
            mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
            // The progress dialog is cancelable and carries the request type id; -1 is passed as
            // its timeout.
            showWaitDialog(true, -1, request.getRequestTypeId());
		}
	}
	
    protected void showWaitDialog(boolean cancelAble, int timeout, int requestId)
    {
        // Dismissing first keeps at most one progress dialog held in mWaitDialog.
        dismissWaitDialog();
        mWaitDialog = new CustomProgressDialog(mContext);
        mWaitDialog.setDialogId(requestId);
        mWaitDialog.setCancelable(cancelAble);
        mWaitDialog.setTimeout(timeout);
        mWaitDialog.setOnCancelListener(this);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.show();
    }

    protected void dismissWaitDialog()
    {
        if (mWaitDialog != null)
        {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestId)
	{
		cancelRequest();
        Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
	}

    @Override
    public void onCancel(DialogInterface dialog)
    {
        cancelRequest();
    }
    
    private void cancelRequest()
    {
        if (mRequestQueue != null) {
            // Cancels requests tagged with the Integer 232 on this dialog's queue only.
            mRequestQueue.cancelAll(Integer.valueOf(232));
        }
    }
	@Override
	public void onVolleyResponse(BaseResult response, int requestTypeId,
			boolean isError)
	{
        dismissWaitDialog();
        if (isError)
        {
            // A network error leaves the input dialog open with the typed reason kept.
            Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
        }
        else
        {
	        // On success the input dialog closes; otherwise it stays open. In both cases the
	        // server's description is shown.
	        if (response.requestSuccess())
	        {
	        	dismiss();
	        }
	        Toast.makeText(mContext, response.getReturnDesc(), Toast.LENGTH_LONG).show();

        }
		
	}
	
	 /**
	  * Rejects a whole insertion rather than trimming it: if the text after the edit would measure
	  * over mMaxLength, filter returns "" and the field keeps its old content.
	  */
	 private class MyEditTextFilter implements InputFilter {
	    	private static final int TYPE_CHINESE=2;
	    	private static final int TYPE_URL=1;
	    	private EditText mEditText;
	    	private Context mContext;
	    	private int mType;
	    	private int mMaxLength;
	    	public MyEditTextFilter(EditText editText, Context context, int type){
	    		mEditText=editText;
	    		mContext=context;
	    		if(editText==null || context==null){
	    			throw new IllegalArgumentException("EditText和Context都不能为空");
	    		}
	    		mMaxLength= 30;
	    		mType=type;
	    	}
	    	public void setMaxLength(int maxLen){
	    		mMaxLength=maxLen;
	    	}
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				int len;
		    	// Measures the current text with the range dstart..dend replaced by the inserted
		    	// text, so text being replaced does not count toward the length.
		    	String strTotal=source.subSequence(start, end).toString();
		    	String strOld=dest.toString();
		    	if(strOld != null){
		    		// Example with the plain-length branch: dest "abc", dstart 1, dend 2 and
		    		// inserted "xy" give "axyc", length 4.
		    		strTotal = strOld.substring(0, dstart) + strTotal + strOld.substring(dend);
		    	}
		    	// The type picks the counter: TYPE_URL uses countTextLength, TYPE_CHINESE uses
		    	// countTextLengthCN, and any other type uses the plain character count.
		    	if(mType==TYPE_URL){
		    		len= TextCounter.countTextLength(strTotal);
		    	}
		    	else if(mType == TYPE_CHINESE)
		    	{
		    		len = TextCounter.countTextLengthCN(strTotal);
		    	}
		    	else{
		    		len=strTotal.length();
		    	}
		    	if(len > mMaxLength){
		    		return "";
		    	}
				return source;
			}
	    	
	    }
}
