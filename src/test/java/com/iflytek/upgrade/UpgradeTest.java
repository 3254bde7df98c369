package com.iflytek.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.iflytek.GServer;
import com.iflytek.ui.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ringserver.RingServer;

/** The update check against the stand-in, and downloading a package with the download service. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        base = GServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(activity);
    }

    @After
    public void tearDown() {
        RingServer.stop();
    }

    @Test
    public void checkReportsLatestVersion() throws Exception {
        new UpdateMgr(activity, "voiceshow", "1.0", 0).requestVersion();
        GServer.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadsPackage() throws Exception {
        final boolean[] complete = {false};
        activity.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                complete[0] = true;
            }
        }, new IntentFilter(DownloadService.DOWNLOAD_COMPLETE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File out = new File(tmp.getRoot(), "voiceshow2.0.apk");
        DownloadService.setUrlAndSavePath(base + "media/pic1.png", out.getAbsolutePath());
        ServiceController<DownloadService> srv = Robolectric.buildService(DownloadService.class).create();
        GServer.waitFor(() -> complete[0]);
        srv.destroy();
        assertTrue(out.exists());
        assertArrayEquals(Files.readAllBytes(new File("stubs/ringserver/media/pic1.png").toPath()),
                Files.readAllBytes(out.toPath()));
    }
}
