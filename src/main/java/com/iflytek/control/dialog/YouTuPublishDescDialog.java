/*
 * Asks for a description of an uploaded image, using one text field and a post button. The default
 * is a fixed sentence unless a non-blank description is passed in. Only text equal, ignoring case,
 * to the youtu_default_post_desc resource is shown grey and italic and cleared on focus. The post
 * button passes the field text to OnClickPostListener without closing the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.ui.helper.EditTextFilter;
import com.iflytek.voiceshow.R;

/**
 * <p>Title: YouTuPublishDescDialog.java</p>
 * <p>Description: 有兔图片上传，输入图片描述小对话框</p>
 */
public class YouTuPublishDescDialog implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * 对话框
     */
    private MyDialog mDialog;
    /**
     * 编辑框
     */
    private EditText mEdit;
    /**
     * 按钮
     */
    private Button mPostBtn;

    /**
     * 点击按钮事件监听器
     */
    private OnClickPostListener mListener;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * LayoutInflater
     */
    private LayoutInflater mLayoutInf;

    /**
     * 默认文字
     */
    private String mDefault = "上一幅有意思的好图，大家同乐！";

    /**
     * 是否点击清空编辑框
     */
    private boolean mClickClear = true;

    /**
     * 按钮对外回调接口
     */
    public interface OnClickPostListener {
        /**
         * 点击按钮事件
         * @param desc desc
         */
        public void onClickPost(String desc);
    }
    
    /**
     * 构造函数
     * @param context activity
     * @param listener OnClickPostListener
     * @param desc String
     */
    public YouTuPublishDescDialog(Context context, OnClickPostListener listener, String desc) {
        mContext = context;
        mLayoutInf = LayoutInflater.from(context);
        mListener = listener;

        // Null or blank text such as "  " keeps the built-in default sentence.
        if (desc != null && desc.trim().length() > 0) {
            mDefault = desc;
        }
        
        // Compares the chosen text, given or built-in, with the resource string; any difference
        // turns off placeholder styling and clearing.
        if (!mDefault.equalsIgnoreCase(mContext.getString(R.string.youtu_default_post_desc))) {
            mClickClear = false;
        }
        createDialog();
    }

    /**
     * 设置button监听器
     * @param listener OnClickPostListener
     */
    public void setListener(OnClickPostListener listener) {
        // The listener is read only at click time, so it can be replaced after construction.
        mListener = listener;
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (mDialog != null) {
            // Unlike TipDialog, mDialog is kept, so show can open the same dialog again.
            mDialog.dismiss();
        }
    }
    
    /**
     * 创建对话框
     */
    private void createDialog() {
        mDialog = null;
        // 加载布局文件
        View view = mLayoutInf.inflate(R.layout.record_input_desc_dialog, null);

        // 取得控件
        mEdit = (EditText) view.findViewById(R.id.savering);
        mEdit.setOnFocusChangeListener(this);
        
        // mClickClear, already set in the constructor, decides grey italic or plain text.
        if (mClickClear) {
            mEdit.setText(setstyle(mDefault));
        } else {
            mEdit.setText(mDefault);
        }

        // Limits the input to 50 through EditTextFilter. The filters are set after setText, so the
        // default text is not passed through them.
        EditTextFilter filter = new EditTextFilter(mEdit, mContext, 1);
        filter.setMaxLength(50);
        
        mEdit.setFilters(new InputFilter[] { filter });
        mEdit.clearFocus();
        
        mPostBtn = (Button) view.findViewById(R.id.record_post_btn);
        mPostBtn.setOnClickListener(this);
        
        // 定义一个Dialog对象，用来显示对话框
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        // 按取消键，消失
        mDialog.setCancelable(true);
    }

    /**
     * Puts italic and grey spans over the whole string; it is called only with mDefault.
     */
    public SpannableStringBuilder setstyle(String str) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        // 设置斜体
        CharacterStyle span = new StyleSpan(Typeface.ITALIC);
        spannable.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置颜色
        ForegroundColorSpan span2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray));
        spannable.setSpan(span2, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mEdit) {
            if (hasFocus) {
                if (mClickClear) {
                    // mClickClear is never reset, so the field is emptied each time it gains
                    // focus, including text the user typed earlier.
                    mEdit.setText(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPostBtn) {
            if (mListener != null) {
                String text = mEdit.getText().toString();
                // Sends the field text as it stands, which may still be the default if the field
                // was never focused.
                mListener.onClickPost(text);
            }
        }
    }
    
    /**
     * 是否正在显示
     * @return boolean
     */
    public boolean isShowing() {
        // False before the dialog exists.
        if (mDialog != null) {
            return mDialog.isShowing();
        }

        return false;
    }
}
