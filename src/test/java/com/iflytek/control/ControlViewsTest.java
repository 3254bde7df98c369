package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.control.circlemenu.OnPizzaItemSelectedLinstener;
import com.iflytek.control.circlemenu.PizzaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlViewsTest {

    private Activity mActivity;
    private final StringBuilder mEvents = new StringBuilder();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Eight presets, each item 100 px wide. */
    private HorizontalListView presets() {
        HorizontalListView list = new HorizontalListView(mActivity);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 8;
            }

            @Override
            public Object getItem(int position) {
                return "preset" + position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(mActivity);
                tv.setLayoutParams(new ViewGroup.LayoutParams(100, 60));
                tv.setText((String) getItem(position));
                return tv;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEvents.append("click ").append(parent.getAdapter().getItem(position)).append(';');
            }
        });
        layout(list);
        return list;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 60);
    }

    private static void touch(View v, float x0, float x1, long moveTime) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 30, 0));
        if (x1 != x0) {
            for (int i = 1; i <= 10; i++) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + moveTime * i / 10, MotionEvent.ACTION_MOVE,
                        x0 + (x1 - x0) * i / 10, 30, 0));
            }
            t += 500;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + moveTime, MotionEvent.ACTION_MOVE, x1, 30, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + moveTime + 10, MotionEvent.ACTION_UP, x1, 30, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void presetsLieInARowAndATapPicksTheOneUnderTheFinger() {
        HorizontalListView list = presets();
        assertEquals(8, list.getChildCount());
        assertEquals(200, list.getChildAt(2).getLeft());

        touch(list, 250, 250, 50);
        assertEquals("click preset2;", mEvents.toString());
    }

    @Test
    public void dragScrollsTheRowButNotPastItsEnds() {
        HorizontalListView list = presets();
        touch(list, 250, 50, 1000);
        layout(list);
        assertEquals(0, list.getChildAt(2).getLeft());

        touch(list, 290, 0, 1000);
        touch(list, 290, 0, 1000);
        layout(list);
        // 800 px of presets in 300 px: the last one ends at the right edge.
        assertEquals(300, list.getChildAt(7).getRight());

        mEvents.setLength(0);
        touch(list, 250, 250, 50);
        assertEquals("click preset7;", mEvents.toString());

        touch(list, 0, 290, 1000);
        touch(list, 0, 290, 1000);
        touch(list, 0, 290, 1000);
        layout(list);
        assertEquals(0, list.getChildAt(0).getLeft());
    }

    @Test
    public void pizzaTapSelectsTheSliceAndASecondTapIsDouble() {
        PizzaView pizza = new PizzaView(mActivity);
        pizza.setItems(Arrays.asList("流行", "摇滚", "古典"), Arrays.asList(2f, 1f, 1f));
        pizza.setOnPizzaItemSelectedLinstener(new OnPizzaItemSelectedLinstener() {
            @Override
            public void OnPizzaItemSelected(PizzaView curObj, int index, String nameLabel, boolean isDoubleTab,
                    float percent) {
                mEvents.append(index).append(' ').append(nameLabel).append(' ').append(isDoubleTab).append(' ')
                        .append(percent).append(';');
            }
        });
        pizza.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pizza.layout(0, 0, 200, 200);

        // The first slice takes the right half (from 12 o'clock clockwise), then bottom-left, then top-left.
        tap(pizza, 180, 100);
        tap(pizza, 180, 120);
        tap(pizza, 40, 150);
        tap(pizza, 40, 50);
        tap(pizza, 1, 1);
        assertEquals("0 流行 false 0.5;0 流行 true 0.5;1 摇滚 false 0.25;2 古典 false 0.25;", mEvents.toString());
    }

    @Test
    public void flungListTakesItsPartnerAlongToWhereItStops() {
        ScrollView[] views = new ScrollView[2];
        LinearLayout row = new LinearLayout(mActivity);
        for (int i = 0; i < 2; i++) {
            views[i] = new ScrollView(mActivity);
            View list = new View(mActivity);
            list.setMinimumHeight(5000);
            views[i].addView(list);
            row.addView(views[i], new LinearLayout.LayoutParams(100, 300));
        }
        views[0].setOnTouchListener(new ScrollTogetherTouchListener(views[0], views[1]));
        mActivity.setContentView(row);
        ShadowLooper.idleMainLooper();

        // a quick swipe up, let go at speed
        long t = SystemClock.uptimeMillis();
        views[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 280, 0));
        for (int i = 1; i <= 5; i++) {
            views[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 280 - 40 * i, 0));
        }
        views[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 80, 0));
        // the screen is drawn every 16 ms, as a display does, for three seconds
        Canvas screen = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 180; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            row.draw(screen);
        }
        assertTrue("flung to " + views[0].getScrollY(), views[0].getScrollY() > 1000);
        assertEquals(views[0].getScrollY(), views[1].getScrollY());
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
