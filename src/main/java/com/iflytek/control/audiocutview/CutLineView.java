/*
 * Draggable marker built from two stacked children, a line view on top and a box view at the
 * bottom whose background swaps between a normal and a pressed image while touched. Touches
 * anywhere on the group drive the same start, move, end or cancel callbacks as BaseMoveView, with
 * step-wise deltas taken from raw screen coordinates.
 */
package com.iflytek.control.audiocutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CutLineView extends ViewGroup {
	private OnMoveViewListener mListener;
	private View mBoxView;
	private LineView mLineView;
	
	public CutLineView(Context context) {
		super(context);
		setUp(context);
	}

	public CutLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}
	
	private void setUp(Context c){
		this.mLineView = new LineView(c);
		this.addView(mLineView);
		
		mBoxView = new View(c);
		this.addView(mBoxView);
	}
	
	/**
	 * Both ids start at -1; setOnBoxImageResId only stores its id, which is applied on the next
	 * down event.
	 */
	int mNormalBoxImageResId = -1;
	int mOnBoxImageResId = -1;
	
	public void setNormalBoxImageResId(int id) {
		mNormalBoxImageResId = id;
		mBoxView.setBackgroundResource(id);
	}
	
	public void setOnBoxImageResId(int id){
		mOnBoxImageResId = id;
	}
	
	public void setListener(OnMoveViewListener l) {
		mListener = l;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only when the bounds change. The box height is width × 50 / 35, so a
		// 35 px wide view gets a 50 px box at the bottom and the line fills the height above it; a
		// 70 px width gives a 100 px box.
		if (changed) {
			int width = r  - l;
			int height = b - t;
			int boxHeight = (int)(width * 50 * 1.0 / 35);
			mLineView.layout(0, 0, width, height - boxHeight);
			mBoxView.layout(0, height - boxHeight, width, height);
		}
	}

	private int mStartTouchXPoint = 0;
	private int mStartTouchYPoint = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pressed image stays for the whole drag; up and cancel both restore the normal
			// image.
			mBoxView.setBackgroundResource(mOnBoxImageResId);
			if (mListener != null) {
				mListener.onMoveViewStartMove();
			}
			mStartTouchXPoint = X;
			mStartTouchYPoint = Y;
			break;
		case MotionEvent.ACTION_UP:
			mBoxView.setBackgroundResource(mNormalBoxImageResId);
			if (mListener != null) {
				mListener.onMoveViewEndMoving();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			mBoxView.setBackgroundResource(mNormalBoxImageResId);
			if (mListener != null) {
				mListener.onMoveViewCancelMove();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Previous minus current raw position, e.g. moving from x 200 to x 205 gives x_delta
			// -5.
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
		return true;
	}
}
