/*
 * Popup bar with two fade-in and two fade-out toggle buttons. It keeps one fade-in code and one
 * fade-out code, each either 0 for none or one of the FADE*_TYPE values. Every toggle is reported
 * through OnFadeListener, and the buttons are then repainted from that state. The window is built
 * in the constructor, so setFadeParam can repaint right away, and show places the window at
 * absolute coordinates in the parent's window.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

public class MusicFadePopupWindow implements View.OnClickListener{
    public static final int FADEIN_3_SEC = 3;
    public static final int FADEIN_5_SEC = 5;
    public static final int FADEOUT_3_SEC = 3;
    public static final int FADEOUT_5_SEC = 5;
    
    /**
     * Selection codes kept in mFadeInType and mFadeOutType; 0 means no selection, and any value
     * other than these codes paints both buttons of a pair as unselected.
     */
    public static final int FADEIN_TYPE_3 = 1;
    public static final int FADEIN_TYPE_5 = 2;
    public static final int FADEOUT_TYPE_3 = 3;
    public static final int FADEOUT_TYPE_5 = 4;
    
    
    /**
     * Starts from the constructor argument and is then changed by onClick toggles or by
     * setFadeParam.
     */
    private int mFadeInType = 0;
    private int mFadeOutType = 0;
    
    /*淡入淡出选译窗口*/
    private View mFadeIn3Btn;
    private View mFadeIn5Btn;
    private View mFadeOut3Btn;
    private View mFadeOut5Btn;
    private View mRow;
    
    /*窗口高度*/
    private int mHeight;
    /**
     * Left margin given to mRow, taken from the constructor's arrowOffsetX.
     */
    private int mRowX;
    private PopupWindow mPopupWindow;
    /*上下文环境*/
    private Context mContext;

    private MusicFadePopupWindow.OnFadeListener mListener;
    
	private PopupWindow.OnDismissListener mDismissListener;
    
    public MusicFadePopupWindow(Context context,
    		int fadeInType,
    		int fadeOutType,
    		int arrowOffsetX,
    		OnFadeListener listener,
    		PopupWindow.OnDismissListener dismissListener) {
    	mContext = context;
    	mFadeInType = fadeInType;
    	mFadeOutType = fadeOutType;
    	// Height is fixed from 80 dp at construction and width is the full screen width; getHeight
    	// returns this height so callers can place the window.
    	mHeight = DisplayUtil.dip2px(80.0F, mContext);
    	mRowX = arrowOffsetX;
    	mListener = listener;
    	mDismissListener = dismissListener;
    	// Built eagerly because updateBtnStatus and setFadeParam touch the button views, which
    	// stay null until createWindow runs.
    	createWindow();
    }
    
    private void createWindow() {
    	View v = LayoutInflater.from(mContext).inflate(R.layout.music_edit_fade_layout, null);
    	mFadeIn3Btn = v.findViewById(R.id.fade_in_3);
    	mFadeIn5Btn = v.findViewById(R.id.fade_in_5);
    	mFadeOut3Btn = v.findViewById(R.id.fade_out_3);
    	mFadeOut5Btn = v.findViewById(R.id.fade_out_5);
    	mRow = v.findViewById(R.id.row);

    	mFadeIn3Btn.setOnClickListener(this);
    	mFadeIn5Btn.setOnClickListener(this);
    	mFadeOut3Btn.setOnClickListener(this);
    	mFadeOut5Btn.setOnClickListener(this);
    	
    	int w = MyApplication.getInstance().getScreenParam().mWidth;
    	mPopupWindow = new PopupWindow(v, w, mHeight);
    	mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent_background));
    	mPopupWindow.setTouchable(true);
    	// Touches outside the popup are not treated as outside touches, so tapping elsewhere does
    	// not dismiss it; mDismissListener still fires when dismiss() is called.
    	mPopupWindow.setOutsideTouchable(false);
    	mPopupWindow.setOnDismissListener(mDismissListener);
    	// The cast requires mRow to sit in a LinearLayout; the margin is set before the window is
    	// shown, so it takes effect on the first layout.
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRow.getLayoutParams();
    	lp.setMargins(mRowX, 0, 0, 0);
    	
    	updateBtnStatus();
    }

    /**
     * Each pair is painted separately: the selected button gets the _sel background and its
     * partner the plain one, or both get the plain one when the code is 0 or unknown.
     */
    private void updateBtnStatus() {
    	if (mFadeInType == FADEIN_TYPE_3) {
    		mFadeIn3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
    		mFadeIn5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    	}else if (mFadeInType == FADEIN_TYPE_5) {
    		mFadeIn3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    		mFadeIn5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
    	}else {
    		mFadeIn3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    		mFadeIn5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    	}
    	
    	if (mFadeOutType == FADEOUT_TYPE_3) {
    		mFadeOut3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
    		mFadeOut5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    	}else if (mFadeOutType == FADEOUT_TYPE_5) {
    		mFadeOut3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    		mFadeOut5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
    	}else {
    		mFadeOut3Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    		mFadeOut5Btn.setBackgroundResource(R.drawable.music_fade_btn_bg);
    	}
    }
    
    public int getHeight() {
    	return mHeight;
    }
    
    /**
     * Replaces both codes from outside and repaints without calling the listener.
     */
    public void setFadeParam(int fadeInType,
    		int fadeOutType) {
    	mFadeInType = fadeInType;
    	mFadeOutType = fadeOutType;
    	updateBtnStatus();
    }
    
    public boolean isShowing() {
    	return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }
    
    @Override
    public void onClick(View v) {
    	// Each button toggles: tapping an unselected one picks it, and tapping the selected one
    	// clears it. Example: with fade-in code 1, tapping mFadeIn5Btn gives 2 and
    	// onFadeInSelect(2); tapping it again gives 0 and onFadeInSelect(0). Fade-in taps never
    	// change the fade-out code.
    	if (v == mFadeIn3Btn) {
    		if (mFadeInType != FADEIN_TYPE_3) mFadeInType = FADEIN_TYPE_3;
    		else mFadeInType = 0;

    		if (mListener != null) {
    			mListener.onFadeInSelect(mFadeInType);
    		}
    	}else if (v == mFadeIn5Btn) {
    		if (mFadeInType != FADEIN_TYPE_5) mFadeInType = FADEIN_TYPE_5;
    		else mFadeInType = 0;

    		if (mListener != null) {
    			mListener.onFadeInSelect(mFadeInType);
    		}
    	}else if (v == mFadeOut3Btn) {
    		if (mFadeOutType != FADEOUT_TYPE_3) mFadeOutType = FADEOUT_TYPE_3;
    		else mFadeOutType = 0;

    		if (mListener != null) {
    			mListener.onFadeOutSelect(mFadeOutType);
    		}
    	}else if (v == mFadeOut5Btn) {
    		if (mFadeOutType != FADEOUT_TYPE_5) mFadeOutType = FADEOUT_TYPE_5;
    		else mFadeOutType = 0;

    		if (mListener != null) {
    			mListener.onFadeOutSelect(mFadeOutType);
    		}
    	}
    	
    	// Repaint runs after the listener has been told, so the buttons always show the code just
    	// reported.
    	updateBtnStatus();
    }
    
    public void show(View parent,
    		int x,
    		int y) {
    	if (mPopupWindow == null) {
    		createWindow();
    	}
    	
    	// x and y are measured from the top-left of the parent's window because of the LEFT|TOP
    	// gravity.
    	mPopupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }
    
    public void dismiss() {
    	if (mPopupWindow != null) {
    		mPopupWindow.dismiss();
    	}
    }
    
	/**
	 * Modes passed are the FADE*_TYPE codes, or 0 when that pair was cleared.
	 */
	public interface OnFadeListener {
        void onFadeInSelect(int mode);
        void onFadeOutSelect(int mode);
	}
}
