/*
 * Shows a one-off image tip in a PopupWindow to the right of a given view, and records in private
 * SharedPreferences that it was seen once the popup is dismissed. A single static tipWindow is
 * shared by all calls, so a second showTip while one is visible does nothing, and the dismiss
 * listener clears it again. getCurStatus reads the seen flag, and saveStatus sets it without
 * showing anything. showTip itself does not check the flag, so that check is left to callers.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

public class ShowRingTypeTipHelper {
    /** 缓存文件名,注意一定要和别人的不一样 */
    private static final String SHOW_TIP_STATUS_FILE = "show_ringtype_tip_status.xml";
    /** 铃声类型提示是否已显示的状态键 */
    private static final String SHOW_COLORRING_TIP_STATUS = "show_ringtype_tip_status";
    private static PopupWindow tipWindow = null;

    /**
     * 默认提示框位置
     */
    private static int mLocY = DisplayUtil.dip2px(120f, MyApplication.getInstance());

    public static void showTip(final Context mContext, final View locationView, View anchorView, int tipImageId) {
        if (locationView == null || anchorView == null) {
            return;
        }
        if (tipWindow != null && tipWindow.isShowing()) {
            return;
        }
        ImageView mTipIV = new ImageView(mContext);
        mTipIV.setImageResource(tipImageId);
        int[] loc = new int[2];
        locationView.getLocationOnScreen(loc);
        Drawable d = mContext.getResources().getDrawable(tipImageId);
        int dH = d.getIntrinsicHeight();
        // The horizontal start is the right edge of locationView in screen coordinates.
        int x = loc[0] + locationView.getWidth();

        int y = mLocY;
        // Used only when the fixed offset is not positive: the tip is centred vertically on
        // locationView's top, e.g. a top of 500 and an image height of 80 give y = 460.
        if (y <= 0) {
            y = loc[1] - dH / 2;
        }
        if (y > 0) {
            tipWindow = new PopupWindow(mTipIV, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tipWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent_background));
            tipWindow.setFocusable(true);
            // Focus, outside touch and the background drawable together let a tap outside the
            // popup close it, which also runs the dismiss listener below.
            tipWindow.setOutsideTouchable(true);
            tipWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y);
            mTipIV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tipWindow != null) {
                        tipWindow.dismiss();
                    }
                }
            });
            tipWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    setStatus(mContext, SHOW_COLORRING_TIP_STATUS, true);
                    tipWindow = null;
                }
            });

        }
    }

    public static void showRingTypeTip(final Context context, final View crLocationView,
                                       View crAnchorView) {
    }


    private static void setStatus(Context context, String statusType, boolean b) {
        SharedPreferences shpf = context.getSharedPreferences(
                SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shpf.edit();
        editor.putBoolean(statusType, b);
        editor.commit();
    }

    public static void saveStatus(Context context) {
        setStatus(context, SHOW_COLORRING_TIP_STATUS, true);
    }

    private static boolean getStatus(Context context, String statusType) {

        SharedPreferences shpf = context.getSharedPreferences(
                SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
        return shpf.getBoolean(statusType, false);
    }

    public static boolean getCurStatus(Context context) {
        return getStatus(context, SHOW_COLORRING_TIP_STATUS);
    }


}
