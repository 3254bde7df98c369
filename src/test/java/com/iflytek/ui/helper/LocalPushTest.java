package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The local push: when its alarm fires a notification is shown that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    @Test
    public void alarmShowsNotificationOpeningTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QueryConfigsResult cfg = new QueryConfigsResult();
        cfg.mLocalPushConfig = new QueryConfigsResult.LocalPushConfig();
        cfg.mLocalPushConfig.isalarm = true;
        cfg.mLocalPushConfig.interval = 3600;
        cfg.mLocalPushConfig.id = "page7";
        cfg.mLocalPushConfig.text = "新铃声上线了";
        MyApplication.getInstance().setConfigsResult(cfg);

        new LocalPushManager(app).startAlarmBySecond(60);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新铃声上线了", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationStartClientActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("page7", open.getStringExtra(LocalPushManager.LOCAL_PUSH_PAGEID));
        // the next reminder is set
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
