/*
 * Decides when a list scrolled to its end should ask for more data, calling the callback with true
 * when the end is newly reached and false when the same end position is hit again without
 * movement. Scroll state changes drive it: going idle checks the end at once, while a fling starts
 * a 200 ms handler poll that keeps checking until the fling stops or the end is seen. The fling
 * path reports only after onTouch has seen a finger press, and each report consumes that press.
 * onScroll must run before any poll, because it stores the list the poll reads.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.iflytek.utility.IFlytekLog;

public class AutoLoadListener implements AbsListView.OnScrollListener, View.OnTouchListener {
	private String tag = this.getClass().getName();

	/**
	 * Together with the next field, the last-visible position and bottom child's screen y from the
	 * previous end check; 0 and 0 mean nothing is remembered.
	 */
	private int mLastVisiblePosition;

	private int mLastVisiblePositionY = 0;

	private AutoLoadCallback mCallback;
	private int mState = -1;

	private int mFirstPositionY = -1;

	public AutoLoadListener(AutoLoadCallback callback) {
		mCallback = callback;
	}

	public static interface AutoLoadCallback {
		void execute(boolean isDetermined);
	}

	/**
	 * Set by a touch-down and cleared by notifyExecute, so one press allows at most one callback
	 * from the fling path.
	 */
	private boolean mCheck = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mAbsListView = view;
		// Touch tracking is attached to whichever list last scrolled.
		mAbsListView.setOnTouchListener(this);
		int[] loc = new int[2];
		int pos = mAbsListView.getFirstVisiblePosition();

		// remember the lowest screen position the first item has reached
		if (pos == 0) {
			View v = mAbsListView.getChildAt(0);
			if (v != null) {
				v.getLocationOnScreen(loc);
				if (loc[1] > mFirstPositionY) {
					mFirstPositionY = loc[1];
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mState = scrollState;
		IFlytekLog.e(tag, "" + mState);

		// Idle cancels any pending fling poll so the end is judged once, directly.
		if (SCROLL_STATE_IDLE == scrollState) {
			mHandler.removeCallbacksAndMessages(null);
			handleScrollEnded(view);
		} else if (SCROLL_STATE_FLING == scrollState) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	private void handleScrollEnded(AbsListView view) {
		// Example: the first idle at the end with last position 19 and y 800 differs from the
		// remembered 0/0, so execute(true) runs and 19/800 are kept; a second idle there with no
		// movement matches both, calls execute(false), then the memory resets so the next arrival
		// counts as new. If only one of the two matches, no callback fires.
		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			int index = 1;
			View v = null;
			// getChildAt returns null for indexes past the attached children, so the search steps
			// back from getCount()-1 until it finds one, and gives up when none remains.
			while ((v = view.getChildAt(view.getCount() - index)) == null) {
				index++;
				if (index > view.getCount())
					return;
			}
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int y = location[1];
			if (view.getLastVisiblePosition() != mLastVisiblePosition && mLastVisiblePositionY != y) {
				mCallback.execute(true);
				mLastVisiblePosition = view.getLastVisiblePosition();
				mLastVisiblePositionY = y;
				return;
			}
			if (view.getLastVisiblePosition() == mLastVisiblePosition && mLastVisiblePositionY == y) {
				mCallback.execute(false);
			}
		}
		// Reached when the list is not at its end or after a repeat, so leaving the end forgets
		// it.
		mLastVisiblePosition = 0;
		mLastVisiblePositionY = 0;
	}

	/**
	 * Created with the field, so it runs on the looper of the thread that builds the listener;
	 * each message runs one poll.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleFlingStateToEnded();
		}

	};

	private AbsListView mAbsListView;

	// polled while flinging to detect when the list has reached its end
	private void handleFlingStateToEnded() {
		mHandler.removeCallbacksAndMessages(null);
		if (mAbsListView.getLastVisiblePosition() == (mAbsListView.getCount() - 1)) {
			int index = 1;
			View v = null;
			while ((v = mAbsListView.getChildAt(mAbsListView.getCount() - index)) == null) {
				index++;
				if (index > mAbsListView.getCount())
					return;
			}
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int y = location[1];
			if (mAbsListView.getLastVisiblePosition() != mLastVisiblePosition && mLastVisiblePositionY != y) {
				int pos = mAbsListView.getFirstVisiblePosition();

				// At the top of the list the end only counts once the first item has risen above
				// the lowest y it reached, so nothing fires while it still sits at or below that
				// point.
				if (pos == 0) {
					int[] loc = new int[2];
					View firsteView = mAbsListView.getChildAt(0);
					firsteView.getLocationInWindow(loc);
					if (loc[1] < mFirstPositionY) {
						notifyExecute(true);
						// notifyExecute clears the memory first, so these lines record the current
						// end even when no callback fired.
						mLastVisiblePosition = mAbsListView.getLastVisiblePosition();
						mLastVisiblePositionY = y;
					}
				} else {
					notifyExecute(true);
					mLastVisiblePosition = mAbsListView.getLastVisiblePosition();
					mLastVisiblePositionY = y;
				}
			} else if (mAbsListView.getLastVisiblePosition() == mLastVisiblePosition && mLastVisiblePositionY == y) {
				int pos = mAbsListView.getFirstVisiblePosition();

				if (pos == 0) {
					int[] loc = new int[2];
					View firsteView = mAbsListView.getChildAt(0);
					firsteView.getLocationOnScreen(loc);
					if (loc[1] < mFirstPositionY) {
						notifyExecute(false);
					}
				} else {
					notifyExecute(false);
				}

			}
		} else if (mState == SCROLL_STATE_FLING) {
			int pos = mAbsListView.getFirstVisiblePosition();

			boolean repeat = true;
			if (pos == 0) {
				int[] loc = new int[2];
				View firsteView = mAbsListView.getChildAt(0);
				if (firsteView != null) {
					firsteView.getLocationOnScreen(loc);
					if (loc[1] >= mFirstPositionY) {
						repeat = false;
					}
				}
			}

			if (repeat) {
				mHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	}

	/**
	 * Runs the callback only if a touch-down came since the last report, clearing the remembered
	 * end before calling it.
	 */
	private void notifyExecute(boolean isFirst) {
		if (mCheck) {
			mCheck = false;
			IFlytekLog.e(tag, "判断结果，要执行请求更多");

			mLastVisiblePosition = 0;
			mLastVisiblePositionY = 0;

			mCallback.execute(isFirst);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == mAbsListView) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mCheck = true;
				break;
			}
		}
		// Returning false leaves every touch to the list's own handling.
		return false;
	}
}
