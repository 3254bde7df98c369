package com.iflytek.control;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Closes a list row's tool bar: the bar slides back under the row by taking its bottom margin
 * from 0 to minus its height, and is then hidden with its margin put back to 0.
 */
public class ShrinkAnimation extends Animation {

	private View mAnimatedView;
	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	private int mMarginStart;
	private int mMarginEnd;

	public ShrinkAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		mViewLayoutParams = ExpandAnimation.marginParams(view);
		mMarginStart = mViewLayoutParams.bottomMargin;
		mMarginEnd = -ExpandAnimation.measureHeight(view);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			mViewLayoutParams.bottomMargin = mMarginStart
					+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (mAnimatedView.getVisibility() != View.GONE) {
			mAnimatedView.setVisibility(View.GONE);
			mViewLayoutParams.bottomMargin = 0;
			mAnimatedView.requestLayout();
		}
	}
}
