package com.iflytek.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.iflytek.GLogin;
import com.iflytek.GServer;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import ringserver.RingServer;

/** The lists the mine tab opens for a logged-in user, filled from what the user did before. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    private Activity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        base = GServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(activity);
        GLogin.login(activity, "13800006666");
    }

    @After
    public void tearDown() {
        GLogin.logout();
        RingServer.stop();
    }

    /** A ring downloaded from the service, as the ring lists download it, shows in the mine tab's local rings. */
    @Test
    public void listsDownloadedRing() throws Exception {
        String url = base + "media/ring2/r02.mp3";
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(url);
        item.setFileName(BaseBLIViewEntity.getRingTitle("晚风轻吹", "陈雨", url));
        final boolean[] done = {false};
        WebMusicDownload download = new WebMusicDownload(item, activity,
                FolderMgr.getInstance().getRingringBaseDir(), true);
        // The download holds its listener weakly: keep it here until the download ends.
        WebMusicDownload.DownloadInfoListener listener = new WebMusicDownload.DownloadInfoListener() {
            public void onProgress(WebMusicItem info) {
            }

            public void onProgressMax() {
            }

            public void onDownloadStarted(WebMusicItem info) {
            }

            public void onDownloadCompleted() {
                done[0] = true;
            }

            public void onError(boolean isConnection) {
            }

            public void onSdcardInvalid() {
            }

            public void onSdcardSpaceError() {
            }
        };
        download.setDownloadInfoListener(listener);
        download.startAsync();
        GServer.waitFor(() -> done[0]);
        java.lang.ref.Reference.reachabilityFence(listener);

        MineTabTest.MineHost host = Robolectric.buildActivity(MineTabTest.MineHost.class).setup().get();
        host.switchIn();
        host.findViewById(R.id.local_ring_layout).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        UserWorkActivity works = Robolectric.buildActivity(UserWorkActivity.class, open).setup().get();
        final ListView list = works.findViewById(R.id.base_pulllist);
        GServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        AudioInfo ring = (AudioInfo) list.getAdapter().getItem(0);
        assertEquals("晚风轻吹", ring.mName);
        assertEquals("陈雨", ring.mSinger);
    }
}
