/*
 * Builds a confirmation dialog shown after the DIY ring service has been opened. The constructor
 * inflates the layout at once and fills up to three tip lines. The third line appears only when
 * the caller asks for it and the free-flow config yields a text for the user's supported network
 * type. Both the OK button and a back-key cancel report to the listener through onTipOk. The
 * listener is read when the event fires, so setListener may be called after construction.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.ui.App;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.voiceshow.R;

public class OpenDiyRingSuccessTipDialog implements View.OnClickListener {
    private MyDialog mDialog = null;
    private onOpenSuccessDlgListener mListener = null;
    private String mTipStr;
    private View mCancel;
    private LayoutInflater mInf;
    private Context mContext;
    private TextView mTip;
    private TextView mTip2;
    private TextView mTip3;
    private boolean mShowTip2;
    private boolean mShowTip3;
    
    /**
     * Builds the whole dialog right away; showTip2 and showTip3 decide whether the second and
     * third tip lines stay visible.
     */
    public OpenDiyRingSuccessTipDialog(Context ctx,String tip,boolean showTip2,boolean showTip3) {
        mContext = ctx;
        mTipStr = tip;
        mInf = LayoutInflater.from(mContext);
        mShowTip2 = showTip2;
        mShowTip3 = showTip3;
        creatDialog();
    }

    private void creatDialog() {
        View v = mInf.inflate(R.layout.open_diyring_success_tipdlg, null);
        mTip = (TextView) v.findViewById(R.id.tipdlgtip);
        mTip.setText(mTipStr);
        mTip2 = (TextView) v.findViewById(R.id.tipdlgtip2);
        // The second tip is assembled in three appends so that the icon from TextEmbedImageHelper
        // sits between the two strings; it is filled even when mShowTip2 later hides it.
        mTip2.append(mContext.getString(R.string.open_diyring_success_tip1));
        mTip2.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(mContext));
        mTip2.append(mContext.getString(R.string.open_diyring_success_tip2));
        mTip3 = (TextView) v.findViewById(R.id.tipdlgtip3);
        // The third tip is shown only when requested and when getOpenDiyRingSuccessTip returns
        // non-null text; otherwise it is set to GONE.
        if (!mShowTip3) {
        	mTip3.setVisibility(View.GONE);        	
        } else {
            String tip3 = getOpenDiyRingSuccessTip(mContext);
            if (tip3 != null) {
            	mTip3.setText(tip3);
            } else {
            	mTip3.setVisibility(View.GONE);
            }
        }
        	
        mCancel = v.findViewById(R.id.tipdlgok);
        mCancel.setOnClickListener(this);
        if (!mShowTip2) {
        	mTip2.setVisibility(View.GONE);
        }
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(v);
		// Because the dialog is cancelable, the back key fires this cancel listener, which reports
		// onTipOk just as the OK button does.
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onTipOk();
				}
				
			}
		});
    }
    
    /**
     * Returns null when free-flow fee is off or none of the three network flags is set. The
     * all-APN flag is checked first, so it wins over the NET and WAP flags; NET and WAP share one
     * format and differ only in the label passed in.
     */
    public String getOpenDiyRingSuccessTip(Context c) {
    	String desc = null;
    	
    	ConfigInfo config = App.getInstance().getConfig();
		if (config.isSupportFreeFlowFee()) {
			RingBussnessInfo ringBusInfo = config.getUserBussnessInfo().getBussnessInfo();
			if (ringBusInfo.isSupFreeFlowAllApn()) {
				desc = String.format(c.getString(R.string.open_diyring_with_feeflow_success_tip2),config.getCaller());
			} else if (ringBusInfo.isOnlySupFreeFlowNet()) {
				desc = String.format(c.getString(R.string.open_diyring_with_feeflow_success_tip1),config.getCaller(),"NET");
			} else if (ringBusInfo.isOnlySupFreeFlowWap()) {
				desc = String.format(c.getString(R.string.open_diyring_with_feeflow_success_tip1),config.getCaller(),"WAP");
			} 

		}
		
		return desc;
    }
    
    public void show() {
        if (mDialog != null)
            mDialog.show();
    }
    
    /**
     * Clearing mDialog makes later show calls do nothing and isShow return false, so a dismissed
     * instance cannot be shown again.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Only the OK view is handled; the listener is notified before the dialog is dismissed.
        if (v == mCancel) {
            if (mListener != null) {
                mListener.onTipOk();
            }
            dismiss();
        }
        
    }
    
    public void setListener(onOpenSuccessDlgListener listener) {
        mListener = listener;
    }
    
    public interface onOpenSuccessDlgListener {
        public void onTipOk();
    }
}
