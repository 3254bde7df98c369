package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：动画开始后定时向提供者取当前进度和总进度，按比例画出圆弧
 */
public class CircleProgress extends View {

	/**
	 * 进度提供者，单位毫秒
	 */
	public interface ProgressProvider {
		int getCurProgressInMilli();

		int getMaxProgressInMilli();
	}

	/** 刷新间隔 */
	private static final int REFRESH_INTERVAL = 100;

	private ProgressProvider mProvider;

	private Paint mBgPaint;

	private Paint mFgPaint;

	private RectF mOval = new RectF();

	private boolean mRunning = false;

	/** 动画时长，提供者给不出总进度时按它计算 */
	private int mDuration = 0;

	private long mStartTime = 0;

	private float mProgress = 0;

	/**
	 * Runs on the UI thread every 100 ms and stops rescheduling itself once mRunning is false.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				updateProgress();
				invalidate();
				postDelayed(this, REFRESH_INTERVAL);
			}
		}
	};

	public CircleProgress(Context context) {
		super(context);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setStyle(Paint.Style.STROKE);
		mBgPaint.setColor(Color.parseColor("#33000000"));
		mFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFgPaint.setStyle(Paint.Style.STROKE);
		mFgPaint.setColor(Color.parseColor("#FFF2438C"));
	}

	public void setProvider(ProgressProvider provider) {
		mProvider = provider;
	}

	/**
	 * 开始进度动画
	 * 
	 * @param duration 总时长（毫秒）
	 */
	public void startCartoom(int duration) {
		mDuration = duration;
		mStartTime = System.currentTimeMillis();
		mProgress = 0;
		// Removing the pending tick first keeps a restart from running two tick chains at once.
		removeCallbacks(mTick);
		mRunning = true;
		post(mTick);
	}

	/**
	 * 停止进度动画，进度归零
	 */
	public void stopCartoom() {
		mRunning = false;
		removeCallbacks(mTick);
		mProgress = 0;
		invalidate();
	}

	private void updateProgress() {
		int cur = 0;
		int max = 0;
		if (mProvider != null) {
			cur = mProvider.getCurProgressInMilli();
			max = mProvider.getMaxProgressInMilli();
		}
		// With no provider, or no total from it, progress is the time since start over the given
		// duration. Example: 1500 ms after start with duration 3000 gives 0.5.
		if (max <= 0) {
			cur = (int) (System.currentTimeMillis() - mStartTime);
			max = mDuration;
		}
		// A duration of 0 or less draws an empty ring.
		if (max <= 0) {
			mProgress = 0;
		} else {
			// Clamped to 0..1, so a provider that overshoots never draws more than a full ring.
			mProgress = Math.max(0f, Math.min(1f, cur / (float) max));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops ticking while detached; onAttachedToWindow restarts it if the animation is still
		// running.
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRunning) {
			post(mTick);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The ring is a twelfth of the shorter side wide, and at least 2 px. Example: a 120 px
		// view gets 10 px.
		float stroke = Math.max(2f, Math.min(w, h) / 12f);
		mBgPaint.setStrokeWidth(stroke);
		mFgPaint.setStrokeWidth(stroke);
		float half = stroke / 2;
		// Inset by half the stroke so the ring is not clipped at the view's edges.
		mOval.set(half, half, w - half, h - half);
		canvas.drawArc(mOval, 0, 360, false, mBgPaint);
		// Starts at the top (-90 degrees) and runs clockwise.
		canvas.drawArc(mOval, -90, 360 * mProgress, false, mFgPaint);
	}
}
