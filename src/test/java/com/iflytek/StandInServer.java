package com.iflytek;

import android.os.Looper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.RunConfig;
import com.iflytek.ui.App;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ringserver.RingServer;

/** Test support: the ring service stand-in on this machine, and waiting for replies. */
public final class StandInServer {
    private StandInServer() {
    }

    /** Starts the stand-in on a free port and points the app at it. */
    public static String start() throws Exception {
        return pointAt(RingServer.start(0));
    }

    /**
     * Starts the stand-in on the port the app's settings name for the services that have a fixed
     * address (18000), waiting while an earlier run still holds the port.
     */
    public static String startOnSettingsPort() throws Exception {
        for (int i = 0;; i++) {
            try {
                return pointAt(RingServer.start(18000));
            } catch (java.net.BindException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static String pointAt(String base) throws InterruptedException {
        awaitAppStart();
        RunConfig.base_url = base;
        App.getInstance().getConfig().setBaseUrl(base);
        return base;
    }

    /**
     * Waits for the tasks the application queued at its start, among them the load of the saved
     * config, which would otherwise replace the config pointed at the stand-in.
     */
    public static void awaitAppStart() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        CacheForEverHelper.addTask(done::countDown);
        done.await(20, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        // Longer than the app's 30 s read timeout, so a request pool held up by an earlier request
        // still gets to this one.
        long end = System.currentTimeMillis() + 60000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
