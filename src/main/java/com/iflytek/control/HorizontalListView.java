package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List laid out in one row that scrolls sideways with the finger (with fling); a tap on an item
 * goes to the OnItemClickListener like in a ListView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * About 60 frames a second for fling steps.
	 */
	private static final int FRAME_DELAY = 16;

	private ListAdapter mAdapter;
	/** Pixels the row is scrolled to the left. */
	private int mOffset = 0;
	private int mMaxOffset = 0;
	private boolean mDataChanged = true;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Once the data is gone, the row goes back to its left end.
			mOffset = 0;
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// Each step moves to the scroller's position and schedules the next step until the
			// fling ends; scrollTo keeps it within the row.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX());
				if (!mScroller.isFinished()) {
					mHandler.postDelayed(this, FRAME_DELAY);
				}
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling. Returning true is needed for the detector to
				// report the later scroll and fling events.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old x minus the new x, so a finger moving left gives a positive
				// distance and shows items further right.
				scrollTo(mOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because the offset grows as the content moves left. The
				// fling is bounded to 0..mMaxOffset.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
				mHandler.removeCallbacks(mFlingRunnable);
				mHandler.postDelayed(mFlingRunnable, FRAME_DELAY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// Children are added one per item in adapter order, so a child's index is
						// its adapter position.
						int position = i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private void scrollTo(int offset) {
		// Clamped to 0..mMaxOffset; layout is only requested when the offset really changes.
		int o = Math.max(0, Math.min(mMaxOffset, offset));
		if (o != mOffset) {
			mOffset = o;
			requestLayout();
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the left end, and all children are rebuilt on the next layout.
		mOffset = 0;
		mDataChanged = true;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// getLeft already includes the -mOffset shift, so adding mOffset gives the item's
			// place in the whole row.
			scrollTo(getChildAt(position).getLeft() + mOffset);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			removeAllViewsInLayout();
			return;
		}
		int height = bottom - top;
		// All children are rebuilt when the data changed or the count no longer matches. The old
		// children are handed back to getView by index as views to reuse.
		if (mDataChanged || getChildCount() != mAdapter.getCount()) {
			int count = mAdapter.getCount();
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// An item without layout params is as wide as it needs and as high as the row.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
				measureChild(child, height);
			}
			mDataChanged = false;
		}
		// Items are placed side by side from the left padding, shifted left by the scroll offset.
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getMeasuredWidth() == 0) {
				measureChild(child, height);
			}
			int w = child.getMeasuredWidth();
			child.layout(x, 0, x + w, child.getMeasuredHeight());
			x += w;
		}
		// Example: three 200 px items with no padding in a 500 px wide view give a content width
		// of 600 and a max offset of 100.
		int contentWidth = x + mOffset + getPaddingRight();
		mMaxOffset = Math.max(0, contentWidth - (right - left));
		// If the row got shorter, the offset is pulled back and the row is laid out again.
		if (mOffset > mMaxOffset) {
			mOffset = mMaxOffset;
			requestLayout();
		}
	}

	/** Measures an item: its own width if it gives one, else as wide as it wants; at most the row's height. */
	private void measureChild(View child, int height) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY);
		} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, for their own pressed states. The detector sees every
		// event, so scrolling also works when the finger starts on an item.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
