/*
 * An abstract base for the free-activity tip dialog, with a title, two description lines, a take
 * button and a "later" link. Views are inflated on the first show(). While building, it calls the
 * subclass hooks that fill the description and button text. Clicks on the button or link go to the
 * other two hooks. dismiss() drops the dialog, so the next show() inflates fresh views and runs
 * the hooks again. It also holds the wait dialog and the pending request handler used by
 * subclasses; a timeout or cancel of the wait dialog cancels that request.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.voiceshow.R;

public abstract class FreeActivityTipDialog implements View.OnClickListener, HttpRequestListener, 
                    DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener {
    protected Context mContext;
    
    /**
     * Null until the first show() and again after dismiss(); when it is non-null, the views exist.
     */
    protected MyDialog mDialog;
    
    private TextView mActivityTitleView;
    
    protected TextView mFreeActivityDescView;
    
    protected TextView mFreeActivityDescView2;
    
    protected Button mTakeActivityBtn;
    
    private TextView mGetLaterView;
    
    protected OnFreeActivityTipListener mListener;
    
    protected FreeTips mFreeTips;
    
    /** 等待时的对话框 */
    protected CustomProgressDialog mWaitDialog = null;
    
    /**
     * Cleared after a cancel, so a later timeout or cancel does nothing more.
     */
    protected BaseRequestHandler mRequestHandler;
    
    public FreeActivityTipDialog(Context context, FreeTips free, OnFreeActivityTipListener listener) {
        mContext = context;
        mFreeTips = free;
        mListener = listener;
    }
    
    private void createDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.free_activity_tip_layout, null);
        mActivityTitleView = (TextView) v.findViewById(R.id.user_title_view);
        // Each hook runs right after its views are looked up; moving a hook earlier would leave
        // the subclass with null views.
        setTitleView();
        mFreeActivityDescView = (TextView) v.findViewById(R.id.free_activity_des_view);
        mFreeActivityDescView2 = (TextView) v.findViewById(R.id.free_activity_des_view2);
        // Hidden by default; a subclass that wants this line makes it visible in
        // setActivityDescView.
        mFreeActivityDescView2.setVisibility(View.GONE);
        setActivityDescView();
        mTakeActivityBtn = (Button) v.findViewById(R.id.get_free_activity_btn);
        mTakeActivityBtn.setOnClickListener(this);
        setTakeBtnText();
        mGetLaterView = (TextView) v.findViewById(R.id.later_use_view);
        setGetLaterView();
        mGetLaterView.setOnClickListener(this);
        
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(v);
    }
    
    private void setGetLaterView() {
        String str = "以后再说";
        SpannableString strSpan = new SpannableString(str);
        strSpan.setSpan(new UnderlineSpan(), 0, strSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGetLaterView.setText(strSpan);
    }
    
    private void setTitleView() {
        if (mFreeTips != null) {
            String userTypeStr = mFreeTips.mUserType;
            userTypeStr = (userTypeStr == null) ? "" : userTypeStr;
            String tipStr = String.format(mContext.getString(R.string.free_tip_title), userTypeStr);
            SpannableString strSpan = new SpannableString(tipStr);
            // The span starts after the length of "亲爱的" (3), so it assumes the title begins with
            // that greeting. For user type "VIP" it colours characters 3 to 6. With an empty user
            // type no span is added.
            if (userTypeStr.length() != 0) {
                String startStr = "亲爱的";
                int userTypeStart = startStr.length();
                int userTypeEnd = userTypeStart + mFreeTips.mUserType.length();
                strSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.free_info_high_color)), 
                        userTypeStart, userTypeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mActivityTitleView.setText(strSpan);
        }
    }
    
    public void show() {
        if (null == mDialog) {
            createDialog();
        }
        mDialog.show();
    }
    
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the reference makes the next show() rebuild the views, so appended text
            // does not pile up across shows.
            mDialog = null;
        }
    }
    
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.get_free_activity_btn) {
            onClickTakeBtn();
        } else if (viewId == R.id.later_use_view) {
            // The hook runs first. If the hook has already closed the dialog, this dismiss does
            // nothing because mDialog is null.
            onGetFreeActivityLater();
            dismiss();
        }
    }
    
    public void showWaitDilaog(int timeoutMs, boolean cancelable, int requestTypeId) {
        // A new wait dialog is made only when none is showing; while one is up, repeated calls
        // keep its timeout and id.
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            // 显示等待视图
            mWaitDialog = new CustomProgressDialog(mContext, timeoutMs);
            mWaitDialog.setCancelable(cancelable);
            mWaitDialog.setDialogId(requestTypeId);
            mWaitDialog.setOnCancelListener(this);
            mWaitDialog.setOnTimeoutListener(this);
            mWaitDialog.show();
        }
    }
    
    /**
     * 关闭网络请求等待对话框
     */
    public void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }
    
    @Override
    public void onTimeout(CustomProgressDialog dlg, int requestTypeId) {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
        // The default timeout message; a subclass can override this to show its own text.
        Toast.makeText(mContext, R.string.network_timeout,Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }
    
    public abstract void setActivityDescView();
    
    public abstract void setTakeBtnText();
    
    public abstract void onClickTakeBtn();
    
    public abstract void onGetFreeActivityLater();
    
    /**
     * Subclasses pass null for the message arguments they do not use.
     */
    public interface OnFreeActivityTipListener {
        void onGetFreeActivitySuccess(String msg, String extra);
        void onGetFreeFailed(String msg);
        void onGetFreeActivityLater(String msg);
        void onOpenDiyringSuccess(String taskType);
    }
    
}
