/*
 * Shows first-use tips as image popups anchored above a button, and stores a per-tip "already
 * shown" flag in private SharedPreferences. The public tip methods register a global-layout
 * listener that waits until the target view is visible, removes itself and calls showTip, which
 * posts show after a 300 ms delay. show positions the image, skips it when the button sits too low
 * on screen, and on dismiss marks that tip's status key as shown. One static tipWindow is shared
 * by every tip, so only one can be visible at a time.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

public class ShowTipHelper {
    /** 缓存文件名,注意一定要和别人的不一样 */
    private static final String SHOW_TIP_STATUS_FILE = "show_tip_status.xml";
    /** 彩铃提示是否已显示的状态键 */
    private static final String SHOW_COLORRING_TIP_STATUS = "show_colorring_tip_status";
    /** 发歌提示是否已显示的状态键 */
    private static final String SHOW_SEND_SONG_STATUS = "show_send_song_status";
    /**
     * Shared by every tip kind; it is non-null while a popup from show is up and is cleared in
     * that popup's dismiss listener.
     */
    private static PopupWindow tipWindow = null;

    public static void showTip(final Context mContext, final View locationView, View anchorView, int tipImageId, final boolean hasBottomView, final String statusType, final boolean isHasShowCRBtn) {
        // The Handler binds to the calling thread's Looper, so this has to be called on a thread
        // that has one, normally the UI thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(mContext, locationView, anchorView, tipImageId, hasBottomView, statusType, isHasShowCRBtn);
            }
        }, 300);
    }

    public static void show(Context mContext, final View locationView, View anchorView, int tipImageId, boolean hasBottomView, String statusType, final boolean isHasShowCRBtn) {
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

        // By default x sits about a sixth of the way into the button's width. The send-song tip
        // starts at the button's left edge, shifted by an eighth of the width when no colorring
        // button is shown. For a 240 px wide button at x 100 this gives 138, or 100 / 130 for the
        // send-song tip.
        int x = loc[0] + (locationView.getWidth() / 6) - 2;
        if (SHOW_SEND_SONG_STATUS.equals(statusType)) {
            x = loc[0];
            if (!isHasShowCRBtn) {
                x += locationView.getWidth() / 8;
            }
        }
        int y = loc[1] - dH;//提示图显示在按钮上方


        // The lowest allowed button top is the device height minus 40dp, minus the bottom bar
        // height as well when hasBottomView is set. For a 1920 px screen, a 150 px bottom bar and
        // 40dp = 120 px, a button whose top is at 1700 exceeds 1650 and gets no tip.
        int devHight = DeviceInformation.getDeviceHeight(mContext);
        int subDevHight;
        if (hasBottomView) {
            float bottomHight = mContext.getResources().getDimension(R.dimen.bottom_height);
            subDevHight = (int) (devHight - bottomHight - DisplayUtil.dip2px(40f, mContext));
        } else {
            subDevHight = devHight - DisplayUtil.dip2px(40f, mContext);
        }

        if (y > 0 && loc[1] < subDevHight) {//按钮在可见区域内才显示
            tipWindow = new PopupWindow(mTipIV, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tipWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent_background));
            tipWindow.setFocusable(true);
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
                    // The flag is written only on dismiss, so a tip that is never closed stays
                    // unrecorded.
                    setStatus(mContext, statusType, true);
                    tipWindow = null;
                }
            });

        }


    }


    public static void showColorringOrSendSongTip(final Context context, final View crLocationView, final View crAnchorView, final View ssLocationView, final View ssAnchorView, final boolean hasBottomView, final boolean isNeedShowCRTip, final boolean isHasShowCRBtn) {

        // The colorring tip is reached only when the send-song flag is already set and
        // isNeedShowCRTip is true.
        if (!getStatus(context, SHOW_SEND_SONG_STATUS)) {
            ViewTreeObserver observer = crLocationView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (ssLocationView != null && ssLocationView.getVisibility() == View.VISIBLE) {
                        ssLocationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        } else if (isNeedShowCRTip) {
            if (!getStatus(context, SHOW_COLORRING_TIP_STATUS)) {
                ViewTreeObserver observer = crLocationView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Rechecks the stored flag because layout callbacks can keep arriving
                        // after an earlier tip was dismissed. The listener removes itself before
                        // showing, so it fires at most once.
                        if (crLocationView != null && !ShowTipHelper.getCurColorringTipStatus(context) && crLocationView.getVisibility() == View.VISIBLE) {
                            crLocationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ShowTipHelper.showTip(context, crLocationView, crAnchorView, R.drawable.set_colorring_first_tip, hasBottomView, SHOW_COLORRING_TIP_STATUS, isHasShowCRBtn);
                        }
                    }
                });
            }
        }
    }

    public static void showColorringTip(Context context, final View crLocationView, final View crAnchorView, final boolean hasBottomView) {
        // Same colorring flow as above, without the send-song precondition; the value true for
        // isHasShowCRBtn only affects send-song positioning, so it changes nothing here.
        if (!getStatus(context, SHOW_COLORRING_TIP_STATUS)) {
            ViewTreeObserver observer = crLocationView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (crLocationView != null && !getCurColorringTipStatus(context) && crLocationView.getVisibility() == View.VISIBLE) {
                        crLocationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        showTip(context, crLocationView, crAnchorView, R.drawable.set_colorring_first_tip, hasBottomView, SHOW_COLORRING_TIP_STATUS, true);
                    }
                }
            });
        }
    }

    public static void showSendSongTip(Context context, final View ssLocationView, final View ssAnchorView, final boolean hasBottomView) {
        if (!getStatus(context, SHOW_SEND_SONG_STATUS)) {
            ViewTreeObserver observer = ssLocationView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (ssLocationView != null && ssLocationView.getVisibility() == View.VISIBLE) {
                        ssLocationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }


    /**
     * commit writes synchronously, so the flag is stored before the popup reference is cleared.
     */
    private static void setStatus(Context context, String statusType, boolean b) {
        SharedPreferences shpf = context.getSharedPreferences(
                SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shpf.edit();
        editor.putBoolean(statusType, b);
        editor.commit();
    }

    /**
     * A missing key reads as false, meaning the tip has not been shown yet.
     */
    private static boolean getStatus(Context context, String statusType) {

        SharedPreferences shpf = context.getSharedPreferences(
                SHOW_TIP_STATUS_FILE, Context.MODE_PRIVATE);
        return shpf.getBoolean(statusType, false);
    }

    public static boolean getCurColorringTipStatus(Context context) {
        return getStatus(context, SHOW_COLORRING_TIP_STATUS);
    }


}
