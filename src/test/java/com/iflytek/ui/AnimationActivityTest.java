package com.iflytek.ui;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationActivityTest {

    @Test
    public void startActivityWithTransition() {
        AnimationActivity a = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        Intent intent = new Intent(a, Activity.class);
        a.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

        ShadowActivity sa = shadowOf(a);
        Intent started = sa.getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.anim.push_left_in, sa.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_right_out, sa.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void startActivityForResultWithTransition() {
        AnimationActivity a = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        a.startActivityForResult(new Intent(a, Activity.class), 12, R.anim.alpha_in, R.anim.alpha_out);

        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(12, r.requestCode);
        assertEquals(R.anim.alpha_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    /** Leaving the app (from the play notification) closes every screen still open. */
    @Test
    public void exitFinishesOpenScreens() {
        org.robolectric.android.controller.ActivityController<AnimationActivity> closed =
                Robolectric.buildActivity(AnimationActivity.class).setup();
        closed.pause().stop().destroy();
        AnimationActivity a = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        AnimationActivity b = Robolectric.buildActivity(AnimationActivity.class).setup().get();

        MyApplication.getInstance().exit();

        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
        assertFalse(closed.get().isFinishing());
    }

    /** The same page views handed to a new adapter, as a refreshed splash or tab pager does. */
    @Test
    public void pagerAdapterTakesViewsAgain() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < 2; i++) {
            TextView tv = new TextView(a);
            tv.setText("page" + i);
            views.add(tv);
        }
        pager.setAdapter(new MyPagerAdapter(views));
        ShadowLooper.idleMainLooper();
        assertEquals(pager, views.get(0).getParent());

        pager.setAdapter(new MyPagerAdapter(views));
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(pager, views.get(1).getParent());
    }

    /** The pull-to-refresh list the tab pages use builds with its own resources. */
    @Test
    public void pullToRefreshListViewBuilds() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView lv = new PullToRefreshListView(a,
                Robolectric.buildAttributeSet()
                        .addAttribute(com.handmark.pulltorefresh.library.R.attr.ptrMode, "both")
                        .build());
        a.setContentView(lv);
        assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());
        ListView list = lv.getRefreshableView();
        assertNotNull(list);
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setRefreshing();
        lv.onRefreshComplete();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, lv.getMode());
    }
}
