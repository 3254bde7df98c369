/*
 * Touch listener for an AbsListView that reports the range of visible positions to a listener. On
 * each move event it reports at once. After the finger lifts or the gesture is cancelled, it polls
 * through a Handler every 5 ms until the first visible position and the top of its child both stop
 * changing. onTouch and the handler share the last snapshot fields. Returning false leaves event
 * handling to the list.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.iflytek.utility.IFlytekLog;

public class OnLoadImageStrategy implements View.OnTouchListener {

	public final static  int DETECT_INTERVAL_MILLI = 5;
	
	private int mLastScrollY = 0;
	private AbsListView mView;
	
	private int mLastFirstPosition = 0;
	
	private OnLoadImageStrategyListener mListener;
	
	public OnLoadImageStrategy(AbsListView view){
		mView = view;
		
	}	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int sx = mView.getScrollX();
		int sy = getListOffset();
		// A snapshot is taken on every event so the first poll compares against the latest touch
		// position.
		mLastScrollY = sy;
		mLastFirstPosition = mView.getFirstVisiblePosition();
		IFlytekLog.e("fgtian", "sx="+sx+", sy="+sy);
		switch (event.getAction()){ 
		case MotionEvent.ACTION_MOVE:
			int from = mView.getFirstVisiblePosition();
			int to = mView.getLastVisiblePosition();
			notifyOnLoadImage(from, to);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// 手指离开后持续检测，直到列表停止滚动
			mScrollHandler.sendEmptyMessageDelayed(0, DETECT_INTERVAL_MILLI);	
			break;
		}
		default:
			// Any other action, such as a new down, cancels pending polling.
			mScrollHandler.removeMessages(0);			
			break;	 
		}
			
		return false;
	}
	
	public void setOnLoadImageStrategyListener(OnLoadImageStrategyListener listener) {
		mListener = listener;
	}
	
	private int getListOffset() {
		View first = mView.getChildAt(0);
		// The offset is the top of the first child, or 0 when the list has no children.
		return first == null ? 0 : first.getTop();
	}
	
	private void notifyOnLoadImage(int from, int to) {
		if (mListener != null) {
			mListener.onLoadImageStrategy(from, to);
		}
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the creating thread, so polling
	 * runs on that thread.
	 */
	private Handler mScrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				// This compares the first visible position and the top of its child.
				int sy = getListOffset();
				int first = mView.getFirstVisiblePosition();
				// Two polls with the same snapshot mean scrolling has stopped, so the range is
				// reported once and polling ends.
				if (mLastScrollY == sy && mLastFirstPosition == first)
				{
					int from = mView.getFirstVisiblePosition();
					int to = mView.getLastVisiblePosition();			
					notifyOnLoadImage(from, to);						
					mScrollHandler.removeMessages(0);
					
				}
				else
				{
					mLastScrollY = sy;
					mLastFirstPosition = first;
					// Still moving, so store the new snapshot and poll again.
					mScrollHandler.sendEmptyMessageDelayed(0, DETECT_INTERVAL_MILLI);
				}
			}
		}
	};
	
	public interface OnLoadImageStrategyListener {
		void onLoadImageStrategy(int from, int to);
	}
}
