/*
 * Shows a simple dialog confirming that the free offer was claimed. The text is two strings with
 * the app icon span between them, and a single button closes it. Views are inflated on the first
 * show(). dismiss() drops the dialog, so the next show() builds it again from scratch.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.voiceshow.R;

/**
 * <p>Description:免费领取提示对话框</p>
 */
public class FreeGetTipDialog implements View.OnClickListener {
    
    private Context mContext;
    
    private MyDialog mDialog;
    
    private String mTip;
    
    public FreeGetTipDialog(Context context, String tip) {
        mContext = context;
        mTip = tip;
    }
    
    private void createDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.free_get_tip_layout, null);
        TextView activityDescView = (TextView) v.findViewById(R.id.free_activity_des_view);
        activityDescView.append(mContext.getString(R.string.free_get_success_tip1));
        // Appending in order places the icon between the two text parts.
        activityDescView.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(mContext));
        activityDescView.append(mContext.getString(R.string.free_get_success_tip2));
        Button btn = (Button) v.findViewById(R.id.get_free_activity_btn);
        btn.setOnClickListener(this);
        
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(v);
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
            // Clearing the reference makes the next show() call createDialog again.
            mDialog = null;
        }
    }
    
    @Override
    public void onClick(View v) {
        // The only click source here; it just closes the dialog.
        if (v.getId() == R.id.get_free_activity_btn) {
            dismiss();
        }
    }
    
}
