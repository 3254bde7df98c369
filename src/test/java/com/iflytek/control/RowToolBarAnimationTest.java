package com.iflytek.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RowToolBarAnimationTest {

    private View mBar;
    private LinearLayout.LayoutParams mLp;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        mBar = new View(activity);
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
        row.addView(mBar, mLp);
        // The bar starts hidden, the way ExpandAnimation is expected to find it.
        mBar.setVisibility(View.GONE);
    }

    private static void run(android.view.animation.Animation a, long at) {
        // The bar's size, 100 x 60, then the parent's.
        a.initialize(100, 60, 100, 100);
        // The first call at time 0 fixes the start time; the second is then at ms after the start.
        a.getTransformation(0, new Transformation());
        a.getTransformation(at, new Transformation());
    }

    @Test
    public void expandShowsTheBarAndSlidesItOut() {
        // The constructor alone shows the bar and sets its margin to minus its 60 px height,
        // before any frame runs.
        ExpandAnimation expand = new ExpandAnimation(mBar, 250);
        assertEquals(View.VISIBLE, mBar.getVisibility());
        assertEquals(-60, mLp.bottomMargin);

        run(expand, 125);
        // Halfway through 250 ms the margin is about half of -60; 3 px is allowed for the
        // interpolation.
        assertEquals(-30, mLp.bottomMargin, 3);
        // 300 ms is past the end, so the margin is back to 0.
        expand.getTransformation(300, new Transformation());
        assertEquals(0, mLp.bottomMargin);
    }

    @Test
    public void shrinkSlidesTheBarInThenHidesIt() {
        mBar.setVisibility(View.VISIBLE);
        ShrinkAnimation shrink = new ShrinkAnimation(mBar, 250);
        run(shrink, 125);
        // Shrinking passes the same halfway point, and the bar is still visible.
        assertEquals(-30, mLp.bottomMargin, 3);
        assertEquals(View.VISIBLE, mBar.getVisibility());

        shrink.getTransformation(300, new Transformation());
        // Hidden only once the animation has ended.
        assertEquals(View.GONE, mBar.getVisibility());
        // Put back so that a later plain show displays the whole bar.
        assertEquals(0, mLp.bottomMargin);
    }
}
