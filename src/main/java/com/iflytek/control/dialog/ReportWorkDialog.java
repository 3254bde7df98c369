/*
 * Offers preset reasons for reporting a ring item and sends the chosen one as a report request
 * through a Volley queue owned by this dialog, or hands off to ReportOtherReasonDialog for free
 * text. show builds the dialog when needed and starts the queue; dismiss discards the dialog and
 * stops the queue. Each request shows a cancelable progress dialog whose cancel or timeout cancels
 * queued requests, and the response callback closes it and reports the result in a toast.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.rptwork.ReportWorkRequest;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

public class ReportWorkDialog implements View.OnClickListener, 
     DialogInterface.OnCancelListener,CustomProgressDialog.OnTimeoutListener,
     VolleyRequestFactroy.VolleyRequestListener
{
	private MyDialog mDialog;
	private Context mContext;
	private QueryRingResListResult.RingResItem  mRingItem;
    protected CustomProgressDialog mWaitDialog;
    private RequestQueue mRequestQueue;
	public ReportWorkDialog(Context context, QueryRingResListResult.RingResItem ringItem)
	{
		mContext = context;
		mRingItem = ringItem;
		mRequestQueue = Volley.newRequestQueue(context);
	}
	private void createDialog()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View layout = layoutInflater.inflate(R.layout.report_work_dialog, 
				null);
		layout.findViewById(R.id.report0).setOnClickListener(this);
		layout.findViewById(R.id.report1).setOnClickListener(this);
		layout.findViewById(R.id.report2).setOnClickListener(this);
		layout.findViewById(R.id.report_other).setOnClickListener(this);
		layout.findViewById(R.id.select_cancel).setOnClickListener(this);
		TextView titleTv = (TextView)layout.findViewById(R.id.title);
		String title;
		// With a ring item the title is formatted from the item's title; without one a fixed title
		// is used, and any report then returns early in reportRequest.
		if (mRingItem != null)
		{
			title = String.format(mContext.getString(R.string.report_title), 
					mRingItem.getTitle());
		}
		else
		{
			title = mContext.getString(R.string.report_title0);
		}
		titleTv.setText(title);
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
			// Nulling makes the next show rebuild the layout and title from the current ring item.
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
		case R.id.report0:
			// Each preset button sends the text of its own string resource as the reason.
			reportRequest(mContext.getString(R.string.report_reason0));
			break;
		case R.id.report1:
			reportRequest(mContext.getString(R.string.report_reason1));
			break;
		case R.id.report2:
			reportRequest(mContext.getString(R.string.report_reason2));
			break;
		case R.id.report_other:
				// The new dialog gets the same ring item and its own queue. This dialog is
				// dismissed after that one is shown, which stops only this dialog's queue.
				ReportOtherReasonDialog reportOtherReasonDialog = new ReportOtherReasonDialog(mContext, mRingItem);
				reportOtherReasonDialog.show();
				dismiss();
			break;
		case R.id.select_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	private void reportRequest(String reportReason)
	{
        // A missing item or blank id drops the report silently: no request, progress dialog or
        // toast.
        if (mRingItem == null || StringUtil.isEmptyOrWhiteBlack(mRingItem.getId()))
        {
            return;
        }
        
        ReportWorkRequest request = new ReportWorkRequest(mRingItem.getId(), reportReason);
        mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(request, this));
        showWaitDialog(true, -1, request.getRequestTypeId());
	}
	
    protected void showWaitDialog(boolean cancelAble, int timeout, int requestId)
    {
        // Replaces any earlier progress dialog so that only one is tracked.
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
            // Cancels requests tagged with the Integer 232 on this dialog's queue.
            mRequestQueue.cancelAll(Integer.valueOf(232));
        }
    }

	@Override
	public void onVolleyResponse(BaseResult response, int requestTypeId,
			boolean isError)
	{
        // The progress dialog closes before either branch runs, so it does not stay up after a
        // response.
        dismissWaitDialog();
        if (isError)
        {
            // On error this dialog stays open so another reason can be picked.
            Toast.makeText(mContext, R.string.network_exception_retry_later,
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // Success closes this dialog; otherwise it stays open. The server's description is
            // shown either way.
            if (response.requestSuccess())
            {
                dismiss();
            }
            Toast.makeText(mContext, response.getReturnDesc(),
                    Toast.LENGTH_LONG).show();
        }
		
	}

}
