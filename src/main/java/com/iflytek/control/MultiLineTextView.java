/*
 * Shows text reflowed for the view's width by StringUtil.convertString, then appends "new" and
 * "hot" icon spans chosen by a tag type. The source text and type are kept so onSizeChanged can
 * redo the reflow with the new width. Before reflowing, removeAllIcon strips any icon text so that
 * it is not counted in the width.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.utility.StringUtil;

/**
 * 多行文本控件，文本末尾可附加new、hot图标
 */
public class MultiLineTextView extends TextView {
    // 普通铃音
    public static final int TYPE_NORMAL_RING = 0;
    // 彩铃+铃声
    public static final int TYPE_COOLRES_RING_ONLY = 1;
    // 纯彩铃
    public static final int TYPE_CR_ONLY = 2;
    // 彩铃+CR
    public static final int TYPE_COOLRING_CR = 3;
    // 纯new
    public static final int TYPE_NEW_ONLY = 4;
    // 彩铃+NEW
    public static final int TYPE_COOLRING_NEW = 5;
    // CR+NEW
    public static final int TYPE_CR_NEW = 6;
    // 彩铃+ CR +NEW
    public static final int TYPE_COOLRING_CR_NEW = 7;
    // 纯hot
    public static final int TYPE_HOT_ONLY = 8;
    // 彩铃+hot
    public static final int TYPE_COOLRING_HOT = 9;
    // CR+HOT
    public static final int TYPE_CR_HOT = 10;
    // 彩铃+ CR +HOT
    public static final int TYPE_COOLRING_CR_HOT = 11;
    // NEW+HOT
    public static final int TYPE_NEW_HOT = 12;
    // 彩铃+NEW+HOT
    public static final int TYPE_COOLRING_NEW_HOT = 13;
    // CR+NEW+HOT
    public static final int TYPE_CR_NEW_HOT = 14;

    /**
     * Result of the last conversion; appendIcon's fallback reuses it.
     */
    private CharSequence mTextChanged = ""; // 修改过后的文本
    /**
     * Raw input that is reflowed again on every resize.
     */
    private CharSequence mSrcText = ""; // 原始文本
    // 动态显示标签的类型
    private int mKeyType = -1;

    public MultiLineTextView(Context context) {
        super(context);
    }

    public MultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Reflows only when a dimension actually changed, starting again from the source text and
        // not from the text already shown.
        if (mSrcText != null && (w != oldw || oldh != h)) {
            String mTempOldText = removeAllIcon(mSrcText.toString());
            mTextChanged = StringUtil.convertString(mTempOldText, this, w, mKeyType);
            if (mTextChanged == null) {
                mTextChanged = "";
            }
            this.setText(mTextChanged);
            appendIcon(mKeyType);
        }
    }

    /**
     * @param text
     * @param keyType
     *            标签图标类型
     */
    public void setMultiLinesText(CharSequence text, int keyType) {
        // Blank or whitespace-only input becomes "" so the equality check below compares like with
        // like.
        if (StringUtil.isEmptyOrWhiteBlack(text)) {
            text = "";
        }

        // Skips all work when both the text and the type are unchanged.
        if (mSrcText == null || !mSrcText.equals(text) || mKeyType != keyType) {
            mKeyType = keyType;
            mSrcText = text;
            // Before the first layout this width is 0; once the size changes, onSizeChanged reruns
            // the conversion with the real width.
            int w = getWidth();

            String mTempOldText = removeAllIcon(text.toString());
            mTextChanged = StringUtil.convertString(mTempOldText, this, w, keyType);

            if (mTextChanged == null) {
                mTextChanged = "";
            }
            this.setText(mTextChanged);
            appendIcon(keyType);
        }
    }

    /**
     * 去除掉文本中事先加入的所有图标,为了防止切割的时候把原先加入的图标也计算进去了，导致计算有误
     * 
     * @param text
     * @return
     */
    private String removeAllIcon(String text) {
        // Removes the plain text of the coolring, CR, new and hot spans in that order, passing
        // each one to replaceAll as a pattern.
        CharSequence coolResCS = TextEmbedImageHelper.getInstance().getCoolringIconSpanned(
                MyApplication.getInstance().getApplicationContext());
        String coolResStr = coolResCS.toString();
        String mTempOldText = text.replaceAll(coolResStr, "");

        CharSequence crCS = TextEmbedImageHelper.getInstance().getCRIconSpanned(
                MyApplication.getInstance().getApplicationContext());
        String crStr = crCS.toString();
        mTempOldText = mTempOldText.replaceAll(crStr, "");

        CharSequence newCS = TextEmbedImageHelper.getInstance().getNewRingSpanned(
                MyApplication.getInstance().getApplicationContext());
        String newStr = newCS.toString();
        mTempOldText = mTempOldText.replaceAll(newStr, "");

        CharSequence hotCS = TextEmbedImageHelper.getInstance().getHotIconSpanned(
                MyApplication.getInstance().getApplicationContext());
        String hotStr = hotCS.toString();
        mTempOldText = mTempOldText.replaceAll(hotStr, "");
        return mTempOldText;
    }

    /**
     * 根据标签类型添加对应图标
     * 
     * @param keyType
     *            标签图标类型
     */
    private void appendIcon(Integer keyType) {

        // Callers pass an int that is boxed, so this check only matters for an explicit null
        // Integer.
        if (keyType == null) {
            return;
        }
        try {

            // Only the new and hot icons are appended; the coolring and CR parts of a type add
            // nothing here, so types 0 to 3 and -1 get no icon. Types 12 to 14 append new and then
            // hot.
            switch (keyType) {

            // 新增图标
            case TYPE_NEW_ONLY:
            case TYPE_COOLRING_NEW:
            case TYPE_CR_NEW:
            case TYPE_COOLRING_CR_NEW:
                appendNewIcon();
                break;

            // 热门图标
            case TYPE_HOT_ONLY:
            case TYPE_COOLRING_HOT:
            case TYPE_CR_HOT:
            case TYPE_COOLRING_CR_HOT:
                appendHotIcon();
                break;

            // NEW + HOT
            case TYPE_NEW_HOT:
                appendNewIcon();
                appendHotIcon();
                break;
            case TYPE_COOLRING_NEW_HOT:
                appendNewIcon();
                appendHotIcon();
                break;
            case TYPE_CR_NEW_HOT:
                appendNewIcon();
                appendHotIcon();
                break;

            default:
                break;

            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // On that failure the converted text is shown with all runs of spaces removed and
            // without icons.
            setText(mTextChanged.toString().replaceAll("[ ]+", ""));
        }
    }

    private void appendCoolRingIcon() {
        // 插入彩铃图标
        CharSequence coolResCS = TextEmbedImageHelper.getInstance().getCoolringIconSpanned(
                MyApplication.getInstance().getApplicationContext());
        // Appends the span after whatever text is currently shown.
        append(coolResCS);
    }

    private void appendCRIcon() {
        // 插入CR图标
        CharSequence crCS = TextEmbedImageHelper.getInstance().getCRIconSpanned(
                MyApplication.getInstance().getApplicationContext());
        append(crCS);
    }

    private void appendNewIcon() {
        // 插入新增图标
        CharSequence newCS = TextEmbedImageHelper.getInstance().getNewRingSpanned(
                MyApplication.getInstance().getApplicationContext());
        append(newCS);
    }

    private void appendHotIcon() {
        // 插入热门图标
        CharSequence hotCS = TextEmbedImageHelper.getInstance().getHotIconSpanned(
                MyApplication.getInstance().getApplicationContext());

        append(hotCS);
    }

}
