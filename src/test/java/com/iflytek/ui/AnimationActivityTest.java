package com.iflytek.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.voiceshow.R;

import org.junit.Test;

/** Leaving the app from the play notification's close button closes every screen still open. */
public class AnimationActivityTest extends ScreenTestBase {

    @Test
    public void notificationCloseFinishesOpenScreens() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.search1_layout).performClick();
        // A second screen is open, so the close must reach more than the home screen.
        Activity search = AppRun.next(home).get();
        // Home is still open before the broadcast, so the finish below comes from it.
        assertFalse(home.isFinishing());

        // the broadcast the notification's close button sends
        home.sendBroadcast(new Intent(RingPlayNotificationReceiver.ACTION_LOGOUTCLIENT));
        // Lets the receiver run and the finishes land.
        AppRun.idle(100);
        assertTrue(home.isFinishing());
        assertTrue(search.isFinishing());
    }
}
