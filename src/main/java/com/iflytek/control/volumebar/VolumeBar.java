/*
 * Lays out a draggable volume slider: a black full-width track, a current-progress track and a
 * round thumb view stacked on top. The bar listens to the thumb's drag callbacks, turns the
 * thumb's clamped position into a 0 to 1 progress, lays itself out again, and forwards start,
 * moving and end events to its own listener.
 */
package com.iflytek.control.volumebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.iflytek.control.audiocutview.OnMoveViewListener;

/**
 * 实现可拖动滑块的声音控制条
 */
public class VolumeBar extends ViewGroup implements OnMoveViewListener{

	/**
	 * 最底层总进度条
	 */
	private VolumeProgressView mTotalProgressView;

	/**
	 * 在总进度条上代表当前进度的view
	 */
	private VolumeProgressView mCurProgressView;

	/**
	 * 进度条上滑动的小球圆点
	 */
	private VolumeThumbView mThumbView;
	
	/**
	 * 当前的进度
	 */
	private float mProgress;

	private OnVolumeBarListener mListener;
	
	private void setUp(Context context) {
		mTotalProgressView = new VolumeProgressView(context);
		addView(mTotalProgressView);
		mTotalProgressView.setColor(Color.BLACK);

		mCurProgressView = new VolumeProgressView(context);
		addView(mCurProgressView);

		mThumbView = new VolumeThumbView(context);
		addView(mThumbView);
		mThumbView.setListener(this);
	}

	public VolumeBar(Context context) {
		super(context);
		setUp(context);
	}

	public VolumeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	public VolumeBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setUp(context);
	}
	
	/**
	 * Out-of-range values are ignored; in-range ones trigger a relayout that moves the thumb and
	 * the filled track.
	 */
	public void setProgress(float progress) {
		if (progress < 0 || progress > 1f) {
			return;
		} else {
			this.mProgress = progress;
		}
		requestLayout();
	}
	
	public float getProgress() {
		return mProgress;
	}
	
	public void setListener(OnVolumeBarListener lis){
		this.mListener=lis;
	}
	
	public void setThumbPaddingSpace(int padding){
		if (mThumbView!=null) {
			mThumbView.setPaddingSpace(padding);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		// Example: w=300, h=40, padding 8 and progress 0.5 give a 40-pixel thumb at 130 to 170, a
		// 5-pixel track at y 17 to 22, filled from 8 to 138 and total from 8 to 292.
		int w=r-l;
		int h=b-t;
		int trackHeight=5;
		int thumbWidth=h;
		int thumbPadding=mThumbView.getPaddingSpace();
		int thumbLeft=(int)(mProgress*(w-thumbWidth));
		int trackTop=(h-trackHeight)/2;
		mThumbView.layout(thumbLeft, 0, thumbLeft+h, h);
		int filledRight=thumbPadding+thumbLeft;
		mCurProgressView.layout(thumbPadding, trackTop, filledRight, trackTop+trackHeight);
		mTotalProgressView.layout(thumbPadding, trackTop, w - thumbPadding, trackTop + trackHeight);
	}
	
	public interface OnVolumeBarListener{
		public void onVolumeBarStartTouch();
		public void onVolumeBarThumbMoving();
		public void onVolumeBarEndTouch();
	}

	@Override
	public void onMoveViewStartMove() {
		if (mListener!=null) {
			mListener.onVolumeBarStartTouch();
		}
	}

	@Override
	public void onMoveViewMoving(int x_delta, int y_delta) {
		int left=mThumbView.getLeft();
		// The thumb reports last minus current x, so subtracting moves the thumb the same way as
		// the finger.
		left-=x_delta;
		int max_w=getWidth()-mThumbView.getWidth();
		if (left<0) {
			left=0;
		}else if (left>max_w) {
			left=max_w;
		}
		// Progress is the clamped left edge over the free travel; a thumb at 65 with 260 free
		// pixels gives 0.25.
		mProgress=(left*1f)/max_w;
		if (mListener!=null) {
			mListener.onVolumeBarThumbMoving();
		}
		requestLayout();
	}

	@Override
	public void onMoveViewEndMoving() {
		if (mListener!=null) {
			mListener.onVolumeBarEndTouch();
		}
	}

	@Override
	public void onMoveViewCancelMove() {
		// A cancel is reported as an end, the same as a normal release.
		if (mListener!=null) {
			mListener.onVolumeBarEndTouch();
		}
	}	
	
}
