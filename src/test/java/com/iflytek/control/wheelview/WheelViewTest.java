package com.iflytek.control.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.wheelview.adapter.AbstractWheelTextAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    /**
     * Each row is 40 px, so a wheel five rows high is 200 px tall and its centre row spans y 80 to
     * 120.
     */
    private static final int ITEM_HEIGHT = 40;

    private Activity mActivity;
    private final StringBuilder mEvents = new StringBuilder();

    /** Items "0".."count-1", each a plain TextView. */
    private static class NumberAdapter extends AbstractWheelTextAdapter {
        private final int mCount;

        NumberAdapter(Activity context, int count) {
            super(context);
            mCount = count;
        }

        @Override
        public int getItemsCount() {
            return mCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index);
        }
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A wheel of count items showing 5 items of 40 px, laid out and listened to. */
    private WheelView wheel(int count, boolean cyclic) {
        final WheelView wheel = new WheelView(mActivity);
        wheel.setViewAdapter(new NumberAdapter(mActivity, count));
        wheel.setCyclic(cyclic);
        // The wheel is in no window, so its size comes only from this measure and layout.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ITEM_HEIGHT * 5, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, ITEM_HEIGHT * 5);
        // All three listeners write to one buffer, so the tests can check the order of the events.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                mEvents.append("changed ").append(oldValue).append("->").append(newValue).append(";");
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                mEvents.append("start;");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                mEvents.append("finish;");
            }
        });
        wheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView w, int itemIndex) {
                mEvents.append("clicked ").append(itemIndex).append(";");
            }
        });
        return wheel;
    }

    /** Drags the finger from y0 to y1 in small steps and lifts it slowly (no fling). */
    private void drag(WheelView wheel, float y0, float y1) {
        long down = SystemClock.uptimeMillis();
        long t = down;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // Moves every 100 ms spread the drag out. The last move repeats y1 500 ms later, so the
        // finger is still before it lifts.
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            t += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / steps, 0));
        }
        t += 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, 100, y1, 0));
        // Two seconds of looper time let the settling scroll end and report finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void dragUpOneItemSelectsNextAndSettles() {
        WheelView wheel = wheel(10, false);
        wheel.setCurrentItem(3);
        mEvents.setLength(0);

        // 45 px is 1.125 rows, so the wheel settles one item on.
        drag(wheel, 100, 100 - ITEM_HEIGHT - 5);

        assertEquals(4, wheel.getCurrentItem());
        assertEquals("start;changed 3->4;finish;", mEvents.toString());
    }

    @Test
    public void cyclicWheelWrapsBothWays() {
        WheelView wheel = wheel(24, true);
        // With 24 items, -1 wraps to 23 and 25 wraps to 1.
        wheel.setCurrentItem(-1);
        assertEquals(23, wheel.getCurrentItem());
        wheel.setCurrentItem(25);
        assertEquals(1, wheel.getCurrentItem());

        wheel.setCurrentItem(23);
        mEvents.setLength(0);
        // 80 px is two rows. Passing the end goes 23 to 0 to 1, and each step is reported as a
        // separate change.
        drag(wheel, 150, 150 - 2 * ITEM_HEIGHT);
        assertEquals(1, wheel.getCurrentItem());
        assertEquals("start;changed 23->0;changed 0->1;finish;", mEvents.toString());
    }

    @Test
    public void plainWheelStopsAtItsEnds() {
        WheelView wheel = wheel(5, false);
        // After 7 and -1 on five items the wheel is at 0, not wrapped as a cyclic wheel would be.
        wheel.setCurrentItem(7);
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());

        wheel.setCurrentItem(3);
        // 180 px is four and a half rows, but from 3 only one item lies ahead, so the wheel stops
        // at 4.
        drag(wheel, 190, 10);
        assertEquals(4, wheel.getCurrentItem());

        // Two drags of 180 px down move nine rows in all and stop at 0.
        drag(wheel, 10, 190);
        drag(wheel, 10, 190);
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void tapReportsTheItemUnderTheFinger() {
        WheelView wheel = wheel(24, true);
        wheel.setCurrentItem(23);
        mEvents.setLength(0);
        long t = SystemClock.uptimeMillis();
        // Centre is y=100; one item further down is the next one, which wraps to 0.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 140, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 140, 0));
        ShadowLooper.idleMainLooper();

        assertEquals("clicked 0;", mEvents.toString());
        // A tap only reports the item. It does not select it.
        assertEquals(23, wheel.getCurrentItem());
    }

    @Test
    public void textAdapterFillsItemsAndRefusesOutsideIndexes() {
        NumberAdapter adapter = new NumberAdapter(mActivity, 3);
        assertEquals("2", ((TextView) adapter.getItem(2, null, null)).getText().toString());
        // Indexes outside 0..count-1 give null instead of a view.
        assertEquals(null, adapter.getItem(3, null, null));
        assertEquals(null, adapter.getItem(-1, null, null));
    }
}
