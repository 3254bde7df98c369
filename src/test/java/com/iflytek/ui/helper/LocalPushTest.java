package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.AppRun;
import com.iflytek.ui.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The local push from the start: with the stand-in's reminder config, leaving the app arms it, and
 * when its alarm fires a notification is shown that opens the app.
 */
public class LocalPushTest extends ScreenTestBase {

    @Test
    public void exitArmsReminderThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = AppRun.goHome();
        // the user leaves: Back twice
        for (int i = 0; i < 2; i++) {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(home.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The reminder is armed after the activity finishes, so poll for up to 5 s.
        AppRun.waitFor("reminder armed", 5000, () -> reminder(alarms) != null);

        ShadowAlarmManager.ScheduledAlarm armed = reminder(alarms);
        // The shadow alarm manager never fires on its own, so the alarm's PendingIntent is sent by
        // hand.
        armed.operation.send();
        // The broadcast it sends is delivered on the main looper.
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("好久不见，新铃声等你来听", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationStartClientActivity.class.getName(), open.getComponent().getClassName());
        // The notification's intent opens NotificationStartClientActivity with page id "00".
        assertEquals("00", open.getStringExtra(LocalPushManager.LOCAL_PUSH_PAGEID));
        // the next reminder is set
        assertNotNull(reminder(alarms));
        // Firing re-arms the reminder with a new alarm, not the one that just fired.
        assertNotSame(armed, reminder(alarms));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries START_LOCAL_NOTIFICATION, or
     * null when none is scheduled.
     */
    private static ShadowAlarmManager.ScheduledAlarm reminder(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (LocalPushManager.START_LOCAL_NOTIFICATION.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }
}
