/*
 * Shows a notice dialog with a message, an optional title and one OK button. The constructor
 * builds the dialog at once; show, dismiss and isShow act on mDialog. The listener's onTipOk fires
 * both on OK and on cancel by back. dismiss nulls mDialog, so the instance cannot be shown again.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * <p>Title: TipDialog.java</p>
 * <p>Description: 通用提示对话框</p>
 */
public class TipDialog implements View.OnClickListener {
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 对话框
     */
    private MyDialog mDialog = null;
    /**
     * 提示文本
     */
    private TextView mTip;
    /**
     * 标题
     */
    private TextView mTitle;
    /**
     * 确定按钮
     */
    private View mCancel;
    /**
     * 提示框点击ok监听器
     */
    private onTipDlgListener mListener = null;
    /**
     * 提示框标题
     */
    private String mTitleStr;
    /**
     * 提示内容
     */
    private String mTipStr;
    /**
     * LayoutInflater对象
     */
    private LayoutInflater mInf;

    /**
     * 是否展示标题
     */
    private boolean mShowTitle;
    
    /**
     * 构造函数
     * @param context Context 上下文
     * @param title String 标题
     * @param message String 提示内容
     * @param showTitle boolean
     */
    public TipDialog(Context context, String title, String message, boolean showTitle) {
        // The fields are set before creatDialog, which reads the title, the message and the
        // show-title flag.
        mContext = context;
        mTitleStr = title;
        mTipStr = message;
        mInf = LayoutInflater.from(mContext);
        mShowTitle = showTitle;
        creatDialog();
    }

    /**
     * 创建对话框
     */
    private void creatDialog() {
        View view = mInf.inflate(R.layout.tipdlg, null);
        mTip = (TextView) view.findViewById(R.id.tipdlgtip);
        mTip.setText(mTipStr);
        mTitle = (TextView) view.findViewById(R.id.tipdlgtitle);
        mTitle.setText(mTitleStr);
        mCancel = view.findViewById(R.id.tipdlgok);
        mCancel.setOnClickListener(this);
        
        // When hidden, the title text is still set; only its visibility changes.
        if (!mShowTitle) {
            mTitle.setVisibility(View.GONE);
        }
        
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        // A cancel reports the same onTipOk as the OK button.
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
     * 显示
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 取消
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Afterwards show and dismiss do nothing, and isShow returns false.
            mDialog = null;
        }
    }

    /**
     * 是否显示
     * @return boolean
     */
    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the dialog is still showing during the callback.
        if (v == mCancel) {
            if (mListener != null) {
                mListener.onTipOk();
            }
            dismiss();
        }
    }

    /**
     * 设置提示框监听器
     * @param listener 监听器
     */
    public void setListener(onTipDlgListener listener) {
        // The listener is read only when clicked or cancelled, so setting it after construction
        // works.
        mListener = listener;
    }

    /**
     * <p>Title: onTipDlgListener.java</p>
     * <p>Description: 提示框点击OK事件</p>
     */
    public interface onTipDlgListener {
        public void onTipOk();
    }
}
