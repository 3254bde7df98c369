/*
 * Builds toasts from an inflated layout, pinned to the top of the screen and stretched across its
 * width. init should run once with an activity to store a vertical offset and the screen width in
 * static fields shared by every makeText overload. Until then, the offset is -1 and the text width
 * is left as the layout sets it.
 */
package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.voiceshow.R;

/**
 * Toast with a custom layout, shown near the top of the screen.
 */
public class CustomToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;    

    private static int mYOffset = -1;
    private static int mScreenWidth = -1;

    public static final void init(Activity activity) {
        ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
        // The offset scales with screen height using integer math, e.g. height 800 gives
        // 800*70/800 = 70, while 1280 gives 1280*55/800 = 88.
        int ratio = (sp.mHeight >= 1000) ? 55 : 70;
        mYOffset = sp.mHeight*ratio/800;
        mScreenWidth = sp.mWidth;
    }
    
    public static final void setYOffset(int yOffset) {
        mYOffset = yOffset;
    }

    public static final Toast makeText(Context context, String text, int duration) {
        Toast toast = new Toast(context);
        
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView tv = (TextView)view.findViewById(R.id.toast_text);
        // The text view is widened to the full screen only after init has stored a positive width.
        if(mScreenWidth > 0) {
            tv.setWidth(mScreenWidth);
        }
        tv.setText(text);
        toast.setView(view);
        
        // FILL_HORIZONTAL with TOP spans the toast across the screen, and mYOffset pushes it down
        // from the top edge.
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, mYOffset);
        return toast;
    }
    
    public static final Toast makeText(Context context, String text, int duration, int layoutResId) {
        Toast toast = new Toast(context);
        
        // The caller's layout must contain a TextView with id toast_text, since the text is set on
        // that view.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        TextView tv = (TextView)view.findViewById(R.id.toast_text);
        if(mScreenWidth > 0) {
            tv.setWidth(mScreenWidth);
        }
        tv.setText(text);
        toast.setView(view);
        
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, mYOffset);
        return toast;
    }
    
    public static final Toast makeText(Context context, int strResId, int duration) {
        Toast toast = new Toast(context);
        
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView tv = (TextView)view.findViewById(R.id.toast_text);
        if(mScreenWidth > 0) {
            tv.setWidth(mScreenWidth);
        }
        tv.setText(strResId);
        toast.setView(view);
        
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, mYOffset);
        
        return toast;
    }
}
