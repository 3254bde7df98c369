package com.iflytek.colorring;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.iflytek.StandInLogin;
import com.iflytek.StandInServer;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ringserver.RingServer;

/** Opening the colour-ring business: operator billing, unpaid unless the stand-in's owner opens it. */
@RunWith(RobolectricTestRunner.class)
public class OpenColorRingTest {

    private static final String CALLER = "13800002222";
    private Activity activity;
    private boolean opened;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(activity);
        StandInLogin.login(activity, CALLER);
    }

    @After
    public void tearDown() {
        StandInLogin.logout();
        RingServer.stop();
    }

    private Dialog showOpenDialog() {
        new OpenRingDialog(activity, OpenRingDialog.DLG_STATUS_NOTRINGUSR_ONLY, null, "春天的早晨", null, null, false,
                new OpenRingDialog.OpenRingTaskListener() {
                    public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int openRingType) {
                    }

                    public void onOpenRingSuccess() {
                        opened = true;
                    }
                }).show();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unpaidOpeningIsRefused() throws Exception {
        Dialog d = showOpenDialog();
        d.findViewById(R.id.dlg_ok).performClick();
        final Dialog wait = ShadowDialog.getLatestDialog();
        StandInServer.waitFor(() -> !wait.isShowing());
        assertFalse(opened);
        assertTrue(d.isShowing());
        assertFalse("1".equals(App.getInstance().getConfig().getUserRingStatus2()));
    }

    @Test
    public void opensOncePaidWithTheOperator() throws Exception {
        RingServer.setColorRingUser(CALLER, true);
        Dialog d = showOpenDialog();
        d.findViewById(R.id.dlg_ok).performClick();
        StandInServer.waitFor(() -> opened);
        assertFalse(d.isShowing());
    }
}
