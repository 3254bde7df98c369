package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.iflytek.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** SMS and calls arriving during the do-not-disturb period are silenced, and the sound comes back after. */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbReceiversTest {

    /** A do-not-disturb period running from this hour to the end of the next one. */
    private static void doNotDisturbNow() {
        // The period runs from the current hour at :00 to the next hour at :59, so it covers the
        // moment the test runs.
        Calendar now = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 1);
        PhoneNoDisturb pnd = new PhoneNoDisturb(null, now.get(Calendar.HOUR_OF_DAY), 0,
                end.get(Calendar.HOUR_OF_DAY), 59);
        // Switches the period on; without this no silencing happens.
        pnd.mWorking = true;
        MyApplication.getInstance().setPhoneNoDisturb(pnd);
    }

    @Test
    public void silencesSmsDuringDoNotDisturb() {
        Application app = RuntimeEnvironment.getApplication();
        doNotDisturbNow();

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Different volumes on the notification and ring streams show that each one is restored on
        // its own.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);

        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        // After three seconds of looper time, the earlier ringer mode and both volumes are back.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void silencesCallDuringDoNotDisturb() {
        Application app = RuntimeEnvironment.getApplication();
        doNotDisturbNow();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Intent state = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The intent carries no EXTRA_STATE. The call state comes from the shadowed
        // TelephonyManager, which is set before each broadcast.
        state.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900001111");

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(state);
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The same intent is sent again; only the call state differs.
        app.sendBroadcast(state);
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
