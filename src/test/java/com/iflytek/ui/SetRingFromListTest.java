package com.iflytek.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.StandInLogin;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.voiceshow.R;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Rings set from the featured tab's rows: the system's settings read back the downloaded rings. */
public class SetRingFromListTest extends ScreenTestBase {

    @Test
    public void setRingsReadBackAndAreStoredOnce() throws Exception {
        Activity home = AppRun.goHome();
        final ListView rings = BrowseTest.shownList(home.findViewById(R.id.homepage_viewpager)).getRefreshableView();
        AppRun.waitFor("rings", 10000, () -> BrowseTest.rows(rings) > 3 && rings.getChildCount() > 4);
        set(rings, "春天里的风", R.id.set_ring_layout);
        set(rings, "来电快接", R.id.set_sms_layout);
        // a second download of the same ring
        set(rings, "春天里的风", R.id.set_alarm_layout);

        readsBack(Settings.System.RINGTONE, "春天里的风");
        readsBack(Settings.System.NOTIFICATION_SOUND, "来电快接");
        readsBack(Settings.System.ALARM_ALERT, "春天里的风");
        Cursor rows = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(2, rows.getCount());
        rows.close();

        // Mine → 本地铃声 lists each set ring once, under its singer (other tests' rings may be there too)
        Map<String, String> singers = new HashMap<>();
        singers.put("春天里的风", "陈雨");
        singers.put("来电快接", "赵明");
        ListView local = MineListsTest.localRings(home);
        for (int row = 0; row < BrowseTest.rows(local); row++) {
            String title = BrowseTest.ringTitle(local, row);
            if (singers.containsKey(title)) {
                assertEquals(singers.remove(title), ((TextView) BrowseTest.rowView(local, row)
                        .findViewById(R.id.ringitem_singer)).getText().toString());
            }
        }
        assertTrue(singers.toString(), singers.isEmpty());
    }

    /** Signed in, a ring set from a row earns the stand-in's award of 10 coins, and the app says so. */
    @Test
    public void setRingSignedInShowsCoins() throws Exception {
        Activity home = AppRun.goHome();
        StandInLogin.login(home, "13800007777");
        try {
            final ListView rings = BrowseTest.shownList(home.findViewById(R.id.homepage_viewpager)).getRefreshableView();
            AppRun.waitFor("rings", 10000, () -> BrowseTest.rows(rings) > 3 && rings.getChildCount() > 4);
            set(rings, "来电快接", R.id.set_sms_layout);
            AppRun.waitFor("coin toast", 10000, () -> "恭喜哟\n已获得10金币".equals(AppRun.lastToast()));
        } finally {
            StandInLogin.logout();
        }
    }

    /** The user opens the ring's row, taps its 设铃声 tool, once it is downloaded picks where it
     *  goes in the set-ring dialog, then closes the success notice. */
    private static void set(ListView rings, String title, int choice) throws Exception {
        int row = 0;
        while (!title.equals(BrowseTest.ringTitle(rings, row))) {
            row++;
        }
        final int child = row + rings.getHeaderViewsCount() - rings.getFirstVisiblePosition();
        rings.getChildAt(child).findViewById(R.id.ringitem_title_layout).performClick();
        AppRun.idle(300);
        rings.getChildAt(child).findViewById(R.id.work_set_localring).performClick();
        AppRun.waitFor("set-ring dialog", 10000, () -> AppRun.shownDialog() != null
                && AppRun.shownDialog().findViewById(R.id.set_ring_layout) != null);
        AppRun.shownDialog().findViewById(choice).performClick();
        AppRun.idle(300);
        AppRun.shownDialog().findViewById(R.id.ok_btn).performClick();
    }

    /** The setting's uri reads the bytes of the downloaded ring file its media row names. */
    private static void readsBack(String setting, String title) throws Exception {
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        Uri uri = Uri.parse(Settings.System.getString(resolver, setting));
        Cursor row = resolver.query(uri, new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
        assertTrue(row.moveToFirst());
        File ring = new File(FolderMgr.getInstance().getRingringBaseDir(), row.getString(0));
        row.close();
        assertTrue(ring.getName(), ring.getName().startsWith(title + "_"));
        InputStream in = resolver.openInputStream(uri);
        assertArrayEquals(Files.readAllBytes(ring.toPath()), com.google.common.io.ByteStreams.toByteArray(in));
        in.close();
    }

    /** Signed in without a colour ring, the user opens a row, taps its 设彩铃 tool and is asked to
     *  open the service for that ring. */
    @Test
    public void colourRingToolOfOpenRow() throws Exception {
        Activity home = AppRun.goHome();
        StandInLogin.login(home, "13800007778");
        try {
            final PullToRefreshListView refresh = BrowseTest.shownList(home.findViewById(R.id.homepage_viewpager));
            final ListView rings = refresh.getRefreshableView();
            // a refresh answering after the tap would close the row again
            AppRun.waitFor("rings", 10000, () -> BrowseTest.rows(rings) > 0 && rings.getChildCount() > rings.getHeaderViewsCount()
                    && !refresh.isRefreshing());
            String title = BrowseTest.ringTitle(rings, 0);
            rings.getChildAt(rings.getHeaderViewsCount()).findViewById(R.id.ringitem_title_layout).performClick();
            final View tool = rings.getChildAt(rings.getHeaderViewsCount()).findViewById(R.id.work_set_colorring);
            AppRun.waitFor("colour ring tool", 10000, () -> tool.isShown());
            tool.performClick();
            AppRun.waitFor("opening dialog", 10000, () -> AppRun.shownDialog() != null
                    && AppRun.shownDialog().findViewById(R.id.open_ring_only_desc) != null);
            assertEquals("“" + title + "”需开通彩铃后才能设置为彩铃",
                    ((TextView) AppRun.shownDialog().findViewById(R.id.open_ring_only_desc)).getText().toString());
        } finally {
            StandInLogin.logout();
        }
    }
}
