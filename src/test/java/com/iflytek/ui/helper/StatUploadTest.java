package com.iflytek.ui.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.StandInServer;
import com.iflytek.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import ringserver.RingServer;

/** The app's statistics events are posted to the statistics platform stand-in in batches. */
@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.startOnSettingsPort();
        // as in a new process: no batch of an earlier run in flight or waiting
        AnalyseEventPlatformManager.getInstance().mUploadingList = null;
        AnalyseEventPlatformManager.getInstance().mSaveList = null;
    }

    @After
    public void tearDown() {
        RingServer.stop();
    }

    @Test
    public void postsTheStartEvents() throws Exception {
        // On Wi-Fi the app posts its events some seconds after the last one came.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        AnalyseEventPlatformManager stats = AnalyseEventPlatformManager.getInstance();
        assertFalse(stats.mSaveList.isEmpty());

        // the stand-in accepts the batch, so nothing stays waiting or in flight for a retry
        long end = System.currentTimeMillis() + 60000;
        while (stats.mSaveList != null || stats.mUploadingList != null) {
            assertTrue("batch not taken", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }
}
