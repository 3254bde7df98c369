/*
 * Turns touches on a view into drag callbacks: down records the screen point and reports start,
 * each move reports the change since the previous event, and up or cancel reports the end. The
 * listener and last point are protected so subclasses can use them.
 */
package com.iflytek.control.audiocutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.utility.IFlytekLog;

/**
 * 可以拖动View的基类，继承自View
 */
public class BaseMoveView extends View {
	protected OnMoveViewListener mListener;

	public BaseMoveView(Context context) {
		super(context);
	}
	
	public BaseMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseMoveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public void setListener(OnMoveViewListener l) {
		mListener = l;
	}
	
	
	protected int mStartTouchXPoint = 0;
	protected int mStartTouchYPoint = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates keep deltas steady even when the listener moves this view under
		// the finger.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		IFlytekLog.i("xyz", "x:" + X + "y" +Y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onMoveViewStartMove();
			}
			mStartTouchXPoint = X;
			mStartTouchYPoint = Y;
			break;
		case MotionEvent.ACTION_UP:
			if (mListener != null) {
				mListener.onMoveViewEndMoving();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onMoveViewCancelMove();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Previous minus current: going from x 100 to x 90 gives x_delta 10, so a positive
			// value means left, or up for y.
			int x_delta = mStartTouchXPoint - X;
			int y_delta = mStartTouchYPoint - Y;
			if (x_delta != 0 || y_delta != 0) {
				if (mListener != null) {
					mListener.onMoveViewMoving(x_delta, y_delta);
				}
			}

			mStartTouchXPoint = X;
			mStartTouchYPoint = Y;
			break;
		}
		// Returning true for every event, down included, keeps the rest of the gesture coming to
		// this view.
		return true;
	}
}
