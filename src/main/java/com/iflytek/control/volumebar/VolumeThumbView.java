/*
 * Draws the round white thumb of the volume slider and turns touch drags into incremental movement
 * callbacks. Each move reports the raw-screen distance since the previous event, so the parent can
 * shift the thumb while the finger stays tracked.
 */
package com.iflytek.control.volumebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.control.audiocutview.OnMoveViewListener;

/**
 * 绘制VolumeBar上面那个可以左右滑动的滑块
 */
public class VolumeThumbView extends View{

	/**
	 * 给View上色
	 */
	private Paint mPaint;
	
	/**
	 * 上次触摸的屏幕坐标X
	 */
	private int mStartTouchXPoint=0;
	/**
	 * 上次触摸的屏幕坐标Y
	 */
	private int mStartTouchYPoint=0;
	
	/**
	 * 默认值是8
	 */
	private int mPaddingSpace=8;
	
	/**
	 * 拖动监听器
	 */
	private OnMoveViewListener mListener;
	
	public VolumeThumbView(Context context) {
		super(context);
		setUp();
	}
	
	public VolumeThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}
	
	public VolumeThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setUp();
	}
	
	private void initPaint(){
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(0);
	}

	private void setUp() {
		initPaint();
	}
	
	public void setListener(OnMoveViewListener listener) {
		this.mListener = listener;
	}
	
	public int getPaddingSpace(){
		return this.mPaddingSpace;
	}
	
	/**
	 * 设置圆点的内边距
	 * @param padding
	 */
	public void setPaddingSpace(int padding){
		this.mPaddingSpace=padding;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h=getHeight();
		int w=getWidth();
		// The diameter starts from the larger side and shrinks by twice the padding when that
		// stays positive; a 40 by 40 view with padding 8 gives radius 12.
		int t=h<w?w:h;
		t-=t-mPaddingSpace*2>0?
				mPaddingSpace*2:0;
		canvas.drawCircle(w/2, h/2, t/2, mPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used because the thumb itself moves during the drag, which
		// would shift view-local coordinates.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录按下时的坐标
			mStartTouchXPoint = x;
			mStartTouchYPoint = y;
			if (mListener != null) {
				mListener.onMoveViewStartMove();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 手指松开或取消，通知结束拖动
			if (mListener != null) {
				// Release and cancel both report a cancel to the listener.
				mListener.onMoveViewCancelMove();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are previous minus current, so a finger moving right gives a negative
			// x_delta; the stored point is then updated so the next delta is incremental.
			int x_delta = mStartTouchXPoint - x;
			int y_delta = mStartTouchYPoint - y;
			if (x_delta != 0 || y_delta != 0) {
				if (mListener != null) {
					mListener.onMoveViewMoving(x_delta, y_delta);
				}
			}
			mStartTouchXPoint = x;
			mStartTouchYPoint = y;
			break;

		default:
			break;
		}
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}
	
}
