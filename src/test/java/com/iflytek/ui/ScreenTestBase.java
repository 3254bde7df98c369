package com.iflytek.ui;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ringserver.RingServer;

/** Screens run from the launcher activity against the server stand-in, started once a class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = DeviceFileObserverShadow.class)
public abstract class ScreenTestBase {

    /**
     * Started once per class, so the tests in a class share the server's state: likes, comments
     * and downloads.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    /**
     * Stopped after the class so the next class can start its own server.
     */
    @AfterClass
    public static void stopServer() {
        RingServer.stop();
    }
}
