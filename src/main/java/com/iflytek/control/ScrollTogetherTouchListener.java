package com.iflytek.control;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.utility.IFlytekLog;

public class ScrollTogetherTouchListener implements View.OnTouchListener {
	// Two frames at 60 Hz: a poll sooner than the next frame finds a fling not yet moved and stops.
	public final static int DETECT_INTERVAL_MILLI = 33;
	private View mSourceView;
	private View mTargetView;

	private int mLastScrollY = 0;

	/**
	 * After release, polls every 33 ms while the source keeps scrolling and mirrors its Y offset,
	 * stopping once two polls match.
	 */
	private Handler mScrollHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				int scrollY = mSourceView.getScrollY();
				if (ScrollTogetherTouchListener.this.mLastScrollY == scrollY) {
					mTargetView.scrollTo(0, scrollY);
					mScrollHandler.removeMessages(0);
				} else {
					ScrollTogetherTouchListener.this.mLastScrollY = scrollY;
					mTargetView.scrollTo(0, scrollY);

					mScrollHandler.sendEmptyMessageDelayed(0,
							DETECT_INTERVAL_MILLI);
				}
			}
		}
	};

	public ScrollTogetherTouchListener(View src, View target) {
		this.mSourceView = src;
		this.mTargetView = target;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int sx = mSourceView.getScrollX();
		int sy = mSourceView.getScrollY();

		// Resets the baseline so the first poll after release compares against the last touched
		// position.
		this.mLastScrollY = sy;

		IFlytekLog.e("dev_user", "sx=" + (sx) + ", sy=" + sy);

		// Skips negative offsets, e.g. during overscroll.
		if(sy >= 0){
			this.mTargetView.scrollTo(sx, sy);
		}

		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mScrollHandler.sendEmptyMessageDelayed(0, DETECT_INTERVAL_MILLI);
		} else {
			// Any non-final touch cancels pending polling, since onTouch mirrors directly while
			// the finger is down.
			mScrollHandler.removeMessages(0);
		}

		// Returns false so the source view still handles the touch itself.
		return false;
	}
}
