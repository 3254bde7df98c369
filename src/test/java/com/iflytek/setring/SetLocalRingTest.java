package com.iflytek.setring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.StandInLogin;
import com.iflytek.StandInServer;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import ringserver.RingServer;

/** Setting a downloaded ring as the phone ring from the set-ring dialog, then the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class SetLocalRingTest {

    private int succeeded = -1;

    @Test
    public void setsPhoneRingAndShowsSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(activity);
        File ring = new File(Environment.getExternalStorageDirectory(), "ring/夏天.mp3");
        ring.getParentFile().mkdirs();
        Files.write(ring.toPath(), new byte[] {1, 2, 3});

        SetLocalRingDialog dlg = new SetLocalRingDialog(activity, null, 0, null, null, ring.getAbsolutePath(),
                "夏天", new Handler(Looper.getMainLooper()), null);
        dlg.setListener(new SetLocalRingDialog.SetLocalRingListener() {
            public void onSetSuccess(int type) {
                succeeded = type;
            }

            public void onSetFailed(int type) {
            }

            public void onCancelSet() {
            }
        });
        dlg.show();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.set_ring_layout).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(SetLocalRingDialog.TYPE_RING, succeeded);
        assertEquals("夏天", new RingtoneManagerStanderd().getCurrentRingtone(activity).mName);
        Dialog success = ShadowDialog.getLatestDialog();
        assertNotSame(choose, success);
        assertTrue(success.isShowing());
        assertEquals("夏天", ((TextView) success.findViewById(R.id.ringtone_setting_true_name)).getText().toString());
    }

    @Test
    public void firstPhoneRingSetEarnsCoins() throws Exception {
        StandInServer.start();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(activity);
        try {
            StandInLogin.login(activity, "13800004444");
            File ring = new File(Environment.getExternalStorageDirectory(), "ring/夏天.mp3");
            ring.getParentFile().mkdirs();
            Files.write(ring.toPath(), new byte[] {1, 2, 3});
            new SetLocalRingDialog(activity, null, 0, "w1", "1", ring.getAbsolutePath(), "夏天",
                    new Handler(Looper.getMainLooper()), null).show();
            ShadowDialog.getLatestDialog().findViewById(R.id.set_ring_layout).performClick();
            // The account's coins, as the next sign-in reports them.
            StandInServer.waitFor(() -> {
                StandInLogin.login(activity, "13800004444");
                return "10".equals(App.getInstance().getConfig().getAccountInfo().mMoney);
            });
        } finally {
            StandInLogin.logout();
            RingServer.stop();
        }
    }
}
