package com.iflytek.control;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a list row's tool bar: the bar is made visible and slides out from under the row by
 * taking its bottom margin from minus its height back to 0.
 */
public class ExpandAnimation extends Animation {

	private View mAnimatedView;
	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	private int mMarginStart;
	private int mMarginEnd;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		mViewLayoutParams = marginParams(view);
		mAnimatedView.setVisibility(View.VISIBLE);
		mMarginEnd = 0;
		// Starting at minus the bar's height hides it under the row before the first frame.
		// Example: a 48 px bar goes from -48 to 0.
		mMarginStart = -measureHeight(view);
		mViewLayoutParams.bottomMargin = mMarginStart;
		mAnimatedView.requestLayout();
	}

	/** The view's margins; a view whose parent keeps none moves nothing, it is only shown or hidden. */
	static ViewGroup.MarginLayoutParams marginParams(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) lp;
		}
		return lp != null ? new ViewGroup.MarginLayoutParams(lp)
				: new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	static int measureHeight(View view) {
		int height = view.getHeight();
		// A bar that was hidden has not been laid out and reports height 0. It is measured
		// instead: at most the parent's width, and at its fixed height when it has one.
		if (height <= 0) {
			int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
			int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, heightSpec);
			height = view.getMeasuredHeight();
		}
		return height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The last frame sets the end margin exactly, so integer rounding cannot leave the bar a
		// pixel short.
		if (interpolatedTime < 1.0f) {
			mViewLayoutParams.bottomMargin = mMarginStart
					+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
		} else {
			mViewLayoutParams.bottomMargin = mMarginEnd;
		}
		// A changed margin only takes effect on the next layout pass.
		mAnimatedView.requestLayout();
	}
}
