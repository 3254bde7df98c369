package com.iflytek.utility;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Moving to wifi drops the operator's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangedReceiverTest {

    @After
    public void tearDown() {
        // System properties are process-wide, so the proxy is cleared for the tests that follow.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void wifiRemovesProxy() {
        Application app = RuntimeEnvironment.getApplication();
        // A proxy is set first so the test can see it removed.
        System.setProperty("http.proxyHost", "10.0.0.172");
        System.setProperty("http.proxyPort", "80");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The broadcast has no extras. The receiver learns of wifi from the active network set on
        // the shadowed ConnectivityManager above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertNull(System.getProperty("http.proxyHost"));
        assertNull(System.getProperty("http.proxyPort"));
    }
}
