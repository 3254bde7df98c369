/*
 * Shows a floating letter label for a fast-scroll bar in a separate window laid over the app,
 * which takes neither focus nor touches. Each setText or setVisibility call cancels the pending
 * hide message and posts a new one, so the label hides one second after the last update. The
 * window is added in the constructor and remains until removeView is called.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * <p>Title: TextOverlay.java</p>
 * <p>Description: 快速滑动条给出的当前滑动位置字母文本提示,使用窗口向上覆盖</p>
 */
public class TextOverlay {

    private WindowManager mWindowManager;// 获取系统窗口管理服务
    private TextView txtOverlay;// 字母显示的文本
    
    
    /**
     * 结束定时器Handler
     */
    private Handler mDelayHandler = new Handler() {
        // Every message hides the label; only what 0 is posted, always delayed by 1000 ms.
        public void handleMessage(Message msg) {
            if(txtOverlay != null){
                txtOverlay.setVisibility(View.INVISIBLE);
            }
        }
    };
    
    /**
     * 构造函数
     * @param context Context
     */
    public TextOverlay(Context context) {
        // "window" is the value of Context.WINDOW_SERVICE.
        mWindowManager = (WindowManager) context.getSystemService("window");
        txtOverlay = (TextView) LayoutInflater.from(context).inflate(R.layout.list_position, null);
        txtOverlay.setVisibility(View.INVISIBLE);
        
        // 覆盖窗口不获取焦点，也不接收触摸事件
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,  
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,  
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  
                PixelFormat.TRANSLUCENT);
        // Added invisible at construction; it stays attached to the window manager until
        // removeView.
        mWindowManager.addView(txtOverlay, mLayoutParams);
    }
    
    /**
     * 设置展示的字母文本
     * @param text String
     */
    public void setText(String text) {
        // Clearing the earlier message first keeps a single pending hide, so rapid calls keep the
        // label showing.
        mDelayHandler.removeMessages(0);
        // 一定时间后隐藏文本提示
        mDelayHandler.sendEmptyMessageDelayed(0, 1000);
        if (txtOverlay != null)
            txtOverlay.setText(text);
    }

    /**
     * 设置显示状态
     * @param b int
     */
    public void setVisibility(int b) {
        if (txtOverlay != null)
            txtOverlay.setVisibility(b);
        // 一定时间后隐藏文本提示
        mDelayHandler.removeMessages(0);
        // Even a call that makes the label visible schedules it to hide again one second later.
        mDelayHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 得到显示字母文本的view
     * @return TextView
     */
    public TextView getTextView(){
        return txtOverlay;
    }
    
    /**
     * 得到显示状态
     * @return int
     */
    public int getVisibility(){
        if(txtOverlay != null)
            return txtOverlay.getVisibility();
        
        // Reports GONE when there is no label view.
        return View.GONE;
    }
    
    /**
     * 销毁窗口
     */
    public void removeView() {
        if(mWindowManager != null && txtOverlay != null)
            mWindowManager.removeView(txtOverlay);
    }
}
