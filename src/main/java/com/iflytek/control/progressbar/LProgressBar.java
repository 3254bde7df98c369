/*
 * Draws a progress bar by stacking an outlined background view and a filled foreground view, and
 * sizing the foreground's width to the current fraction of the bar's width.
 */
package com.iflytek.control.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 实现白色边框、白色进度条的ProgressBar
 */
public class LProgressBar extends ViewGroup {

	/**
	 * 进度条的背景
	 */
	private LProgressBgView mBgView;

	/**
	 * 进度条的前景，宽度随当前进度变化
	 */
	private LProgressFgView mFgView;

	/**
	 * 百分比
	 */
	private float mProgress = 0;

	public LProgressBar(Context context) {
		super(context);
		setUp(context);
	}

	public LProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	public LProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setUp(context);
	}

	private void setUp(Context context) {
		mBgView = new LProgressBgView(context);
		addView(mBgView);
		mFgView = new LProgressFgView(context);
		addView(mFgView);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		// Children are repositioned only when this view's bounds change; progress changes lay out
		// the foreground directly in setProgress.
		if (changed) {
			int h = b - t;
			int w = r - l;
			mBgView.layout(0, 0, w, h);
			int pw = (int) (mProgress * w);
			mFgView.layout(0, 0, pw, h);
		}
	}

	/**
	 * 设置当前的进度
	 * 
	 * @param progress
	 *            0到1之间的百分比
	 */
	public void setProgress(float progress) {
		// Values outside 0 to 1 are ignored; for 0.25 on a 200-pixel bar the foreground spans 0 to
		// 50.
		if (progress < 0 || progress > 1f) {
			return;
		}
		this.mProgress = progress;
		int h = getHeight();
		int w = getWidth();
		int tw = (int) (mProgress * w);
		mFgView.layout(0, 0, tw, h);
	}

}
