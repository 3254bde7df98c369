/*
 * Shows a one-button success dialog built on MyDialog. Its message is chosen once, in create(),
 * which the constructor calls. A non-empty effect-time tip takes priority over the base tip, and
 * when the effect time appears inside that tip its last occurrence is tinted through a
 * ForegroundColorSpan. Pressing OK calls the optional OnDialogClickListener and then dismisses the
 * dialog. Callers register the listener and call show() afterwards.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

/**
 * 设置彩铃或个性化彩铃或彩铃盒成功的对话框
 */
public class SetColoringOkDialog implements View.OnClickListener
{
    Context mContext;
    private MyDialog mDialog;
    
    private TextView mSuccessTip;
    private View mOkBtn;
    
    private OnDialogClickListener mListener;
    
    private String mBaseTip;
    private String mEffecttimetips;
    private String mEffecttime;
    
    public SetColoringOkDialog(Context context, String baseTip, String effecttimetips, String effecttime)
    {
        mContext = context;
        mBaseTip = baseTip;
        mEffecttimetips = effecttimetips;
        mEffecttime = effecttime;
        // create() must run after the three texts are stored because it reads them to pick the
        // message, so the dialog is fully built before the constructor returns.
        create();
    }
    
    public void setOnClickListener(OnDialogClickListener listener)
    {
        mListener = listener;
    }
    
    protected void create()
    {
        mDialog = new MyDialog(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.seting_success_dialog, null);
        
        mSuccessTip = (TextView) v.findViewById(R.id.tipdlgtip);
        mOkBtn = v.findViewById(R.id.tipdlgok);
        mOkBtn.setOnClickListener(this);
        
        mDialog.setContentView(v);
        
        // The order is: a non-empty effect-time tip first, then a non-empty base tip. When both
        // are empty, setText is never called and the text view keeps what the layout gives it.
        if (StringUtil.isNotEmpty(mEffecttimetips))
        {
            if (StringUtil.isNotEmpty(mEffecttime))
            {
                // lastIndexOf picks the final match. For example, tip "A 10 B 10" with time "10"
                // gives 7, so the span covers [7, 9). A result of -1 means the time is not in the
                // tip, and plain text is shown.
                int clickStartIndex = mEffecttimetips.lastIndexOf(mEffecttime);
                if (clickStartIndex != -1)
                {
                    SpannableString effecttimeColord_s = null;
                    effecttimeColord_s = new SpannableString(mEffecttimetips);
                    // With SPAN_EXCLUSIVE_EXCLUSIVE, the colour does not spread to text inserted
                    // at either edge of the span.
                    effecttimeColord_s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.set_colorring_effecttime_color)), clickStartIndex, clickStartIndex
                            + mEffecttime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSuccessTip.setText(effecttimeColord_s);
                }
                else
                {
                    mSuccessTip.setText(mEffecttimetips);
                }
            }
            else
            {
                mSuccessTip.setText(mEffecttimetips);
            }
            
        }
        else if (StringUtil.isNotEmpty(mBaseTip))
        {
            mSuccessTip.setText(mBaseTip);
        }
        
    }
    
    public void show()
    {
        mDialog.show();
    }
    
    public static interface OnDialogClickListener
    {
        public void onClickOk();
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the OK view reaches the listener, but the dismiss below runs for any view routed to
        // this handler.
        if (v == mOkBtn)
        {
            if (mListener != null)
            {
                mListener.onClickOk();
            }
        }
        mDialog.dismiss();
    }
}
