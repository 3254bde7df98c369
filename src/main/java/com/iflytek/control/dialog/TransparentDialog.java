/*
 * A dialog with the MyDialog_Theme style, no title bar, and a transparent decor background, so
 * only the content view is visible.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.iflytek.voiceshow.R;

/**
 * <p>Title: TransparentDialog.java</p>
 * <p>Description: 实现透明背景效果的对话框</p>
 */
public class TransparentDialog extends Dialog {
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public TransparentDialog(Context context) {
        super(context, R.style.MyDialog_Theme);
        // A window feature must be requested before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TransparentDialog.this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }
}
