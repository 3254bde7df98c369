/*
 * Asks for a description of a work before posting it, using one text field and a post button. With
 * no description given, one of four preset strings is picked at random. A preset shows grey and
 * italic as a placeholder that clears when the field gains focus; other text shows plain and
 * stays. The post button passes the field text to OnClickPostListener without closing the dialog.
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

import java.util.Random;

/**
 * <p>Title: WorkPublishDialog.java</p>
 */
public class WorkPublishDialog implements View.OnFocusChangeListener, View.OnClickListener {

    private MyDialog mDialog;

    private EditText mEdit;

    private Button mPostBtn;

    /**
     * 点击按钮事件监听器
     */
    private OnClickPostListener mListener;

    private Context mContext;

    private LayoutInflater mLayoutInf;
    
    /**
     * 描述片段
     */
    private int[] mDescRes = new int[] { R.string.postdesc1, R.string.postdesc2, R.string.postdesc3, R.string.postdesc4 };

    /**
     * 是否点击清空编辑框
     */
    private boolean mClickClear = true;

    /**
     * 默认文字
     */
    private String mDefault = null;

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
     * 
     * @param context activity
     * @param listener OnClickPostListener
     * @param desc String
     */
    public WorkPublishDialog(Context context, OnClickPostListener listener, String desc) {
        mContext = context;
        mLayoutInf = LayoutInflater.from(context);
        mListener = listener;

        // Null or blank text such as "  " counts as no description.
        if (desc != null && desc.trim().length() > 0) {
            mDefault = desc;

            // A given text that matches a preset, ignoring case, is still treated as a
            // placeholder.
            if (!isDefaultDesc(desc)) {
                mClickClear = false;
            }
        } else {
            mDefault = mContext.getString(mDescRes[getRandomIndex()]);
        }
        createDialog();
    }

    /**
     * 如果描述片段为空，则从描述片段数组中，随机获取一个
     * @return int
     */
    private int getRandomIndex() {
        // Seeded with the current time; nextInt on a length of 4 returns 0 to 3.
        Random r = new Random(System.currentTimeMillis());
        return r.nextInt(mDescRes.length);
    }

    /**
     * 判断描述是否为描述片段
     * 
     * @param desc String
     * @return boolean
     */
    private boolean isDefaultDesc(String desc) {
        // Loads each preset string and returns true at the first case-insensitive match.
        for (int i = 0; i < mDescRes.length; i++) {
            String str = mContext.getString(mDescRes[i]);

            if (str.equalsIgnoreCase(desc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置按钮监听器
     * @param listener OnClickPostListener
     */
    public void setListener(OnClickPostListener listener) {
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
        if (mClickClear) {
            mEdit.setText(setstyle(mDefault));
        } else {
            mEdit.setText(mDefault);
        }

        // Limits the input to 50 through EditTextFilter. The filters are set after setText, so the
        // initial text is not passed through them.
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
     * Puts italic and grey spans over the whole string; callers pass mDefault, which is never
     * blank here.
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
                    // mClickClear never changes after construction, so the text is cleared each
                    // time the field gains focus.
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
                // Sends whatever the field holds, which is still the placeholder if the user never
                // focused it. Closing the dialog is left to the caller.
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
