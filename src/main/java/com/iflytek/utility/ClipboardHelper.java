/*
 * Copies text to the system clipboard and reads it back through the older
 * android.text.ClipboardManager API; copyText ignores null text, and getText returns whatever the
 * clipboard holds, which may be null.
 */
package com.iflytek.utility;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * 复制到系统剪切板类
 * 
 * 
 */
public class ClipboardHelper
{
    /**
     * 复制文本到系统剪切板
     * @param text
     */
    public static void copyText(Context context, CharSequence text)
    {
        if (text != null)
        {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
    }
    
    /**
     * 获取系统剪切板中的文本
     * @return
     */
    public static CharSequence getText(Context context)
    {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cmb.getText();
    }
}
