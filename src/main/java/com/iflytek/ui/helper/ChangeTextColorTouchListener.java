/*
 * Touch listener that recolors one TextView while it is pressed: down and move events apply the
 * pressed color, up and cancel restore the normal one.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 当TextView 按下时, 改变他的颜色, 抬起或取消时恢复
 * 
 */
public class ChangeTextColorTouchListener implements View.OnTouchListener {

    private TextView mTextView;

    private int mNormalColor;
    private int mSelectColor;

    /**
     * @param context
     * @param textView
     *            需要改变颜色的View
     * @param normalColor
     *            默认颜色, 为color资源ID
     * @param pressColor
     *            按下后的颜色, 为color资源ID
     */
    public ChangeTextColorTouchListener(Context context, TextView textView, int normalColor, int pressColor) {
        mTextView = textView;
        // Resource IDs are resolved to color values once, here at construction.
        mNormalColor = context.getResources().getColor(normalColor);
        mSelectColor = context.getResources().getColor(pressColor);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // Move keeps the pressed color even when the finger slides off the view; only up or
            // cancel restores it.
            case MotionEvent.ACTION_MOVE:
                mTextView.setTextColor(mSelectColor);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTextView.setTextColor(mNormalColor);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still runs.
        return false;
    }

}
