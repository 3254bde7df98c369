package com.iflytek.ui.fragment;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    public static class PageFragment extends BaseFragment {
        final List<String> events = new ArrayList<String>();
        boolean consumeBack;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
            events.add("createView");
            TextView tv = new TextView(mActivity);
            tv.setText("page");
            return tv;
        }

        @Override
        protected void onAsyncAction() {
            events.add("async");
        }

        @Override
        protected void onHandleInitLogic() {
            events.add("init");
        }

        @Override
        protected void onTickTimeout(int id) {
            events.add("tick" + id);
        }

        @Override
        public void onTimeout(CustomProgressDialog dlg, int id) {
            events.add("timeout" + id);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            events.add("key" + keyCode);
            return consumeBack;
        }
    }

    public static class HostActivity extends BaseFragmentActivity {
        @Override
        protected BaseFragment getFragment(Intent intent) {
            return new PageFragment();
        }

        BaseFragment page() {
            return mFragment;
        }
    }

    private HostActivity start() {
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Test
    public void activityShowsFragmentThenRunsAsyncAction() {
        HostActivity a = start();
        PageFragment f = (PageFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertNotNull(f);
        assertSame(a, f.getActivity());
        assertEquals("createView", f.events.get(0));
        assertTrue(f.events.contains("async"));
        assertNotNull(a.findViewById(R.id.fragment_container));
    }

    @Test
    public void backKeyGoesToFragmentFirst() {
        HostActivity a = start();
        PageFragment f = (PageFragment) a.page();
        f.consumeBack = true;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(f.events.contains("key" + KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
    }

    @Test
    public void initLogicRunsOnce() {
        PageFragment f = (PageFragment) start().page();
        f.handleInitLogic();
        f.handleInitLogic();
        int n = 0;
        for (String e : f.events) {
            if (e.equals("init")) n++;
        }
        assertEquals(1, n);
    }

    @Test
    public void tickTimerFiresOnceAndStopCancels() {
        PageFragment f = (PageFragment) start().page();
        f.startTimer(7, 1000);
        f.startTimer(7, 1000); // restart: still one timeout
        f.startTimer(8, 1000);
        f.stopTimer(8);
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertFalse(f.events.contains("tick7"));
        ShadowLooper.idleMainLooper(2, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int n = 0;
        for (String e : f.events) {
            if (e.equals("tick7")) n++;
        }
        assertEquals(1, n);
        assertFalse(f.events.contains("tick8"));
    }

    @Test
    public void waitDialogTimeoutReportsItsId() {
        PageFragment f = (PageFragment) start().page();
        f.showWaitDialog(true, 2000, 240);
        assertTrue(f.mWaitDialog.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(f.events.contains("timeout240"));
        assertFalse(f.mWaitDialog.isShowing());
    }

    @Test
    public void switchAnimationTellsListener() {
        HostActivity a = start();
        final PageFragment from = (PageFragment) a.page();
        final PageFragment to = new PageFragment();
        final List<String> calls = new ArrayList<String>();
        BaseFragment.OnFragmentSwitchListener l = new BaseFragment.OnFragmentSwitchListener() {
            @Override
            public void onSwitchStart(BaseFragment fragment) {
                calls.add("start:" + (fragment == to));
            }

            @Override
            public void onSwitchEnd(BaseFragment fragment) {
                calls.add("end:" + (fragment == to));
            }
        };
        from.setFragmentSwitchListener(l);
        to.setFragmentSwitchListener(l);
        FragmentTransaction t = a.getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        t.hide(from).add(R.id.fragment_container, to).commitAllowingStateLoss();
        for (int i = 0; i < 20 && !calls.contains("end:true"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(calls.toString(), calls.contains("end:true"));
    }

    @Test
    public void needRefreshAfterAnHour() {
        PageFragment f = new PageFragment();
        assertTrue(f.needRefresh(null));
        assertFalse(f.needRefresh("更新时间：" + TimeUtil.getCurrentYMDHm()));
        String old = TimeUtil.getSpecialFormatTime("yyyy-MM-dd HH:mm",
                System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        assertTrue(f.needRefresh("更新时间：" + old));
    }
}
