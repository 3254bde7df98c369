/*
 * Decides when a list with one header view should ask for more data, and reports where that
 * header's top sits so the caller can lay it out. Each scroll tells the callback the header top
 * whenever it changes and records the lowest screen y the first row reaches; scroll state changes
 * then drive the end check, at once on idle and through a 200 ms handler poll during a fling. The
 * poll reports only after onTouch has seen a finger press, and each report consumes it. The
 * handler reaches the listener through a weak reference, so once the listener is collected a
 * pending poll clears the queue instead of running.
 */
package com.iflytek.control;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.iflytek.utility.IFlytekLog;

import java.lang.ref.WeakReference;

public class AutoLoadListenerV2 implements AbsListView.OnScrollListener, View.OnTouchListener {
	private String tag = this.getClass().getName();

	/**
	 * With the next field, the last-visible position and bottom child's screen y from the previous
	 * end check; 0 and 0 mean nothing is remembered.
	 */
	private int mLastVisiblePosition;

	private int mLastVisiblePositionY = 0;

	private AutoLoadCallbackV2 mCallback;
	private int mState = -1;

	private int mFirstPositionY = -1;

	public AutoLoadListenerV2(AutoLoadCallbackV2 callback) {
		mCallback = callback;
	}

	public static interface AutoLoadCallbackV2 {
		void execute(boolean isDetermined);

		void requestLayoutHeader(int y);
	}

	/**
	 * Set by a touch-down and cleared by notifyExecute, so one press allows at most one callback
	 * from the fling path.
	 */
	private boolean mCheck = false;

	/**
	 * Starts outside normal values, so the first scroll with children reports the header position
	 * unless its top is exactly 100000.
	 */
	private int mPrevTop = 100000;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mAbsListView = view;
		mAbsListView.setOnTouchListener(this);
		// Checked on every scroll: anything but a ListView with exactly one header view throws
		// IllegalArgumentException out of the scroll callback.
		if (!(mAbsListView instanceof ListView)) {
			throw new IllegalArgumentException("必须是ListView");
		}
		final int headerViewCount = ((ListView) mAbsListView).getHeaderViewsCount();
		if (headerViewCount != 1) {
			throw new IllegalArgumentException("只能由一个header view");
		}
		final int childCount = mAbsListView.getChildCount();

		int[] loc = new int[2];
		int pos = mAbsListView.getFirstVisiblePosition();
		if (childCount > 0) {
			// top of the header, or MIN_VALUE once it has scrolled away
			int top = Integer.MIN_VALUE;
			// The header holds position 0, so when that position is first visible child 0 is the
			// header and its top is relative to the list, e.g. -30 after scrolling 30 px up; once
			// it leaves, MIN_VALUE is reported once.
			if (pos == 0) {
				top = mAbsListView.getChildAt(0).getTop();
			}

			// Only changes are reported, so a scroll that leaves the header top where it was sends
			// nothing.
			if (mPrevTop != top) {
				mCallback.requestLayoutHeader(top);
				mPrevTop = top;
			}

		}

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

	/**
	 * Example: arriving at the end at last position 19 and y 800 when 0/0 is remembered calls
	 * execute(true) and keeps 19/800; idling there again without movement matches both, calls
	 * execute(false) and then resets. A match on only one of the two fires nothing.
	 */
	private void handleScrollEnded(AbsListView view) {
		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			int index = 1;
			View v = null;
			// getChildAt returns null past the attached children, so the search walks back from
			// getCount()-1 to the first attached child and gives up if there is none.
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
		// Leaving the end, or a repeat, forgets the remembered end.
		mLastVisiblePosition = 0;
		mLastVisiblePositionY = 0;
	}

	/**
	 * If the listener has been collected, the message removes everything still queued instead of
	 * polling.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<AutoLoadListenerV2> mAutoLoaderRef;

		public MyHandler(AutoLoadListenerV2 al) {
			mAutoLoaderRef = new WeakReference<AutoLoadListenerV2>(al);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoLoadListenerV2 autoLoader = mAutoLoaderRef.get();
			if (autoLoader == null) {
				this.removeCallbacksAndMessages(null);
			} else {
				autoLoader.handleFlingStateToEnded();
			}
		}
	}

	/**
	 * Built at field initialisation, so it runs on the looper of the thread that constructs the
	 * listener.
	 */
	private Handler mHandler = new MyHandler(this);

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
				// the lowest y it reached.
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
