package com.iflytek.control.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.iflytek.control.wheelview.adapter.WheelViewAdapter;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows a few items of a {@link WheelViewAdapter} around the current one, scrolls
 * with the finger (with fling), settles on the nearest item and reports the new current item to
 * its changed listeners. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	private static final int JUSTIFY_DURATION = 300;
	private static final int SCROLL_DURATION = 400;
	private static final int FRAME_DELAY = 16;

	private int mCurrentItem = 0;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean mCyclic = false;
	private WheelViewAdapter mViewAdapter;

	/** Pixels the items are shifted down from their resting place. */
	private int mScrollingOffset = 0;
	private boolean mIsScrollingPerformed = false;
	private boolean mJustifying = false;
	private int mLastScrollY;

	private LinearLayout mItemsLayout;
	private int mItemHeight = 0;
	private boolean mItemsDirty = true;

	private Drawable mCenterDrawable;

	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	/**
	 * Runs one animation frame every FRAME_DELAY ms on the main thread. When a fling or scroll()
	 * animation ends it starts justify(); when the justify animation ends it reports the end of
	 * scrolling. mJustifying tells the two cases apart.
	 */
	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				// The scroller reports absolute positions from 0, so each frame applies only the
				// change since the last frame. mLastScrollY must be reset to 0 before every fling
				// or startScroll.
				int delta = y - mLastScrollY;
				mLastScrollY = y;
				if (delta != 0) {
					doScroll(delta);
				}
				// A fling that has hit the end of a non-cyclic wheel stops early.
				if (!mJustifying && !mCyclic && isAtEdge(delta)) {
					mScroller.forceFinished(true);
				}
				if (!mScroller.isFinished()) {
					mHandler.postDelayed(this, FRAME_DELAY);
					return;
				}
			}
			if (!mJustifying) {
				justify();
			} else {
				mJustifying = false;
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				mJustifying = false;
				// The fling is unbounded (half of Integer.MAX_VALUE each way), so a cyclic wheel
				// can spin freely. The ends of a non-cyclic wheel are caught by isAtEdge in the
				// frame loop.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				mHandler.removeCallbacks(mAnimation);
				mHandler.postDelayed(mAnimation, FRAME_DELAY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Distance of the tap from the centre of the current item, in whole items.
				// Example: height 200, item height 40, offset 0 and a tap at y 180 give a distance
				// of 80, which is 2 items below the current one.
				int distance = (int) e.getY() - getHeight() / 2 - mScrollingOffset;
				int items = Math.round((float) distance / getItemHeight());
				int index = mCurrentItem + items;
				if (isValidItemIndex(index)) {
					notifyClickListenersAboutClick(normalize(index));
				}
				return true;
			}
		});
		mGestureDetector.setIsLongpressEnabled(false);
		setBackgroundResource(R.drawable.wheel_bg);
		mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		invalidateWheel();
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public int getVisibleItems() {
		return mVisibleItems;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		invalidateWheel();
	}

	public boolean isCyclic() {
		return mCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		invalidateWheel();
	}

	public void setCenterDrawable(Drawable drawable) {
		mCenterDrawable = drawable;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Makes index the current item. A cyclic wheel wraps an index outside the items (-1 is the
	 * last item); a non-cyclic one ignores it.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = normalize(index);
		}
		// Listeners hear only real changes, and the wheel is rebuilt around the new item.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			notifyChangingListeners(old, mCurrentItem);
			invalidateWheel();
		}
	}

	/**
	 * Scrolls the wheel by itemsToScroll items (negative: back) in the given time.
	 */
	public void scroll(int itemsToScroll, int time) {
		// Adding the current offset makes the wheel stop exactly on an item. Example: 2 items of
		// 40 px with an offset of 10 give 90. The scroller runs to -90 because negative deltas
		// move towards later items.
		int distance = itemsToScroll * getItemHeight() + mScrollingOffset;
		startScrolling();
		mScroller.forceFinished(true);
		mLastScrollY = 0;
		mJustifying = false;
		mScroller.startScroll(0, 0, 0, -distance, time > 0 ? time : SCROLL_DURATION);
		mHandler.removeCallbacks(mAnimation);
		mHandler.postDelayed(mAnimation, FRAME_DELAY);
	}

	public void stopScrolling() {
		mScroller.forceFinished(true);
		mHandler.removeCallbacks(mAnimation);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : mClickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	public void invalidateWheel() {
		mItemsDirty = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any running fling or justify so the finger takes over, and keeps
			// the parent from intercepting the drag.
			mScroller.forceFinished(true);
			mHandler.removeCallbacks(mAnimation);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// The wheel settles here only when this gesture started no fling; a fling settles itself
		// when its animation ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScroller.isFinished() && mIsScrollingPerformed) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		// The preferred height is a whole number of items, e.g. 40 px × 5 visible items = 200 px.
		int wanted = measureItemHeight(width) * mVisibleItems;
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(wanted, heightSize);
		} else {
			height = wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		if (mViewAdapter != null && getItemsCount() > 0) {
			buildItems(width);
			// One extra item above and below the visible ones fills the gaps while scrolling.
			// Example: 5 visible items give half 3 and 7 item views. With height 200 and item
			// height 40, top is 80 − 120 = −40, so the current item (the fourth view) lands at 80,
			// the centre slot.
			int half = mVisibleItems / 2 + 1;
			int top = (height - itemHeight) / 2 - half * itemHeight + mScrollingOffset;
			canvas.save();
			canvas.clipRect(0, 0, width, height);
			canvas.translate(0, top);
			mItemsLayout.draw(canvas);
			canvas.restore();
		}
		if (mCenterDrawable != null) {
			// The center drawable marks the slot of the current item, whatever the scrolling
			// offset.
			mCenterDrawable.setBounds(0, (height - itemHeight) / 2, width, (height + itemHeight) / 2);
			mCenterDrawable.draw(canvas);
		}
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private boolean isValidItemIndex(int index) {
		int count = getItemsCount();
		return count > 0 && (mCyclic || (index >= 0 && index < count));
	}

	/** Wraps index into 0..count-1. */
	private int normalize(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		// Java's % keeps the sign of index, so -1 % 5 is -1, which becomes 4.
		index %= count;
		return index < 0 ? index + count : index;
	}

	/**
	 * Uses the measured item height first, then an even share of the view height, then 40 dp.
	 */
	private int getItemHeight() {
		if (mItemHeight > 0) {
			return mItemHeight;
		}
		if (getHeight() > 0 && mVisibleItems > 0) {
			return getHeight() / mVisibleItems;
		}
		return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	/** Height of one item view of the adapter laid out at this width, kept once known. */
	private int measureItemHeight(int width) {
		// Only item 0 is measured, and only while no height is known; every item is laid out at
		// that height.
		if (mItemHeight <= 0 && mViewAdapter != null && getItemsCount() > 0) {
			View item = mViewAdapter.getItem(0, null, null);
			if (item != null) {
				if (item.getLayoutParams() == null) {
					item.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				int h = item.getLayoutParams().height;
				item.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.AT_MOST),
						h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
								: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = item.getMeasuredHeight();
			}
		}
		return getItemHeight();
	}

	/** Lays out the item views from half a screen above the current item to half below. */
	private void buildItems(int width) {
		// invalidateWheel, and so every change of the current item, marks the items dirty.
		// Scrolling within one item only redraws.
		if (!mItemsDirty && mItemsLayout != null) {
			return;
		}
		if (mItemsLayout == null) {
			mItemsLayout = new LinearLayout(getContext());
			mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		mItemsLayout.removeAllViews();
		int itemHeight = getItemHeight();
		int half = mVisibleItems / 2 + 1;
		// Indices outside a non-cyclic wheel get the empty item, or a blank view, so each view
		// keeps its position relative to the current item.
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			View view = null;
			if (isValidItemIndex(i)) {
				view = mViewAdapter.getItem(normalize(i), null, mItemsLayout);
			}
			if (view == null) {
				view = mViewAdapter.getEmptyItem(null, mItemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			mItemsLayout.addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}
		mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());
		mItemsDirty = false;
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling() {
		if (mIsScrollingPerformed) {
			notifyScrollingListenersAboutEnd();
			mIsScrollingPerformed = false;
		}
		invalidateWheel();
	}

	/** Settles the wheel on the nearest item. */
	private void justify() {
		mScroller.forceFinished(true);
		mHandler.removeCallbacks(mAnimation);
		if (mScrollingOffset == 0) {
			mJustifying = false;
			finishScrolling();
			return;
		}
		// The justify animation moves the items back by the offset. The frame loop then ends it
		// with finishScrolling instead of justifying again.
		mJustifying = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
		mHandler.postDelayed(mAnimation, FRAME_DELAY);
	}

	private boolean isAtEdge(int delta) {
		int count = getItemsCount();
		// A positive delta moves towards earlier items, a negative one towards later items.
		return (delta > 0 && mCurrentItem == 0) || (delta < 0 && mCurrentItem == count - 1);
	}

	/**
	 * Moves the items by delta pixels (positive: down, towards earlier items). Each whole item
	 * passed changes the current item; a non-cyclic wheel stops at its first and last items.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		mScrollingOffset += delta;
		// Counts the whole items passed by the offset. Example: item height 40 and offset 50 give
		// 1 step back, leaving an offset of 10.
		int steps = Math.round((float) mScrollingOffset / itemHeight);
		int target = mCurrentItem - steps;
		if (mCyclic) {
			target = normalize(target);
		} else {
			if (target < 0) {
				// Clamped so that only the items actually passed are taken off the offset.
				steps = mCurrentItem;
				target = 0;
			} else if (target >= count) {
				steps = mCurrentItem - (count - 1);
				target = count - 1;
			}
		}
		mScrollingOffset -= steps * itemHeight;
		if (!mCyclic) {
			// At the ends the items may be pulled at most half an item past the edge.
			int limit = itemHeight / 2;
			if (target == 0 && mScrollingOffset > limit) {
				mScrollingOffset = limit;
			} else if (target == count - 1 && mScrollingOffset < -limit) {
				mScrollingOffset = -limit;
			}
		}
		// setCurrentItem notifies the changed listeners and rebuilds the items.
		if (target != mCurrentItem) {
			setCurrentItem(target);
		} else {
			invalidate();
		}
	}
}
