package com.iflytek.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.GLogin;
import com.iflytek.GServer;
import com.iflytek.ui.App;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ringserver.RingServer;

/** The mine tab of a logged-in user: the number shown, feedback, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /** Hosts the mine tab the way the home screen's fragment activities do. */
    public static class MineHost extends BaseFragmentActivity {
        @Override
        protected BaseFragment getFragment(Intent intent) {
            return new MineTabFragment();
        }

        /** What the home screen does when the tab is switched to. */
        void switchIn() {
            mFragment.handleInitLogic();
            mFragment.onPageStart();
        }
    }

    @Before
    public void setUp() throws Exception {
        GServer.start();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(a);
        GLogin.login(a, "13800004444");
    }

    @After
    public void tearDown() {
        GLogin.logout();
        RingServer.stop();
    }

    @Test
    public void showsUserOpensFeedbackAndLogsOut() throws Exception {
        MineHost host = Robolectric.buildActivity(MineHost.class).setup().get();
        host.switchIn();
        TextView caller = host.findViewById(R.id.cur_caller);
        assertTrue(caller.getText().toString().contains("13800004444"));

        host.findViewById(R.id.feedback_layout).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        host.findViewById(R.id.logout_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dlg_ok).performClick();
        assertFalse(App.getInstance().getConfig().isLogin());
        assertEquals(host.getString(R.string.ring), caller.getText().toString());
    }
}
