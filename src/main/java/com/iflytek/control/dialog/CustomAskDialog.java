package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * Question dialog with a title, an optional message and ok/cancel buttons; a single-button dialog
 * shows only ok. Each button closes the dialog and then tells the listener.
 */
public class CustomAskDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    protected OnAskDlgListener mDlgListener;

    private TextView mTitleTV;
    private TextView mContentTV;
    private TextView mOkTV;
    private TextView mCancelTV;

    public interface OnAskDlgListener {
        void onClickOk();

        void onClickCancel();
    }

    public CustomAskDialog(Context context, String title, String content, boolean singlebtn) {
        this(context, title, content, null, null, singlebtn);
    }

    /**
     * A null strOk or strCancel keeps the default button text; a null or empty content hides the
     * message line.
     */
    public CustomAskDialog(Context context, String title, String content, String strOk,
            String strCancel, boolean singlebtn) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View v = LayoutInflater.from(context).inflate(R.layout.custom_ask_dialog, null, false);
        mTitleTV = (TextView) v.findViewById(R.id.title);
        mContentTV = (TextView) v.findViewById(R.id.content);
        mOkTV = (TextView) v.findViewById(R.id.dlg_ok);
        mCancelTV = (TextView) v.findViewById(R.id.dlg_cancel);

        mTitleTV.setText(title);
        if (content == null || content.length() == 0) {
            mContentTV.setVisibility(View.GONE);
        } else {
            mContentTV.setText(content);
        }
        if (strOk != null) {
            mOkTV.setText(strOk);
        }
        if (strCancel != null) {
            mCancelTV.setText(strCancel);
        }
        if (singlebtn) {
            mCancelTV.setVisibility(View.GONE);
        }

        mOkTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        setContentView(v);
    }

    public void setListener(OnAskDlgListener l) {
        mDlgListener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlg_ok) {
            dismiss();
            if (mDlgListener != null) {
                mDlgListener.onClickOk();
            }
        } else if (id == R.id.dlg_cancel) {
            dismiss();
            if (mDlgListener != null) {
                mDlgListener.onClickCancel();
            }
        }
    }
}
