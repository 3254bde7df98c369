package com.iflytek.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ListView;

import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.AudioInfo;
import com.iflytek.voiceshow.R;

import java.io.File;

import org.junit.Test;

/** The mine tab's local rings list a ring the user downloaded from the featured tab. */
public class MineListsTest extends ScreenTestBase {

    @Test
    public void listsDownloadedRing() throws Exception {
        Activity home = AppRun.goHome();
        final ListView rings = BrowseTest.shownList(home.findViewById(R.id.homepage_viewpager)).getRefreshableView();
        AppRun.waitFor("rings", 10000, () -> BrowseTest.rows(rings) > 0);
        // The user opens the first ring's row, then taps its download action.
        rings.getChildAt(rings.getHeaderViewsCount()).findViewById(R.id.ringitem_title_layout).performClick();
        AppRun.idle(300);
        rings.getChildAt(rings.getHeaderViewsCount()).findViewById(R.id.work_download_ring).performClick();
        AppRun.waitFor("download", 10000, () -> String.valueOf(AppRun.lastToast()).startsWith("下载完成"));
        // it is added to the phone's media store under its file's name, not its path
        Cursor row = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE}, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(row.getString(0), row.getString(1));
        row.close();

        ListView list = localRings(home);
        AudioInfo ring = (AudioInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("春天的早晨", ring.mName);
        assertEquals("林晓", ring.mSinger);
    }

    /** The list of Mine → 本地铃声, opened from the home's Mine tab, once it has rows. */
    static ListView localRings(Activity home) throws Exception {
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1500);
        home.findViewById(R.id.local_ring_layout).performClick();
        final ListView list = AppRun.next(home).get().findViewById(R.id.base_pulllist);
        AppRun.waitFor("local rings", 10000, () -> BrowseTest.rows(list) > 0);
        return list;
    }

    /** A ring saved from a short file url ("1.mp3") does not stop the local rings from listing the others. */
    @Test
    public void listsRingsBesideShortFileName() throws Exception {
        Activity home = AppRun.goHome();
        File dir = new File(FolderMgr.getInstance().getRingringBaseDir());
        dir.mkdirs();
        File odd = new File(dir, "春天的早晨_" + MyApplication.appname + "_1.mp3");
        File ring = new File(dir, "夏夜_" + MyApplication.appname + "_林晓123.mp3");
        odd.createNewFile();
        ring.createNewFile();
        try {
            ListView list = localRings(home);
            String singer = null;
            for (int i = 0; i < BrowseTest.rows(list); i++) {
                AudioInfo info = (AudioInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
                if ("夏夜".equals(info.mName)) {
                    singer = info.mSinger;
                }
            }
            assertEquals("林晓", singer);
        } finally {
            odd.delete();
            ring.delete();
        }
    }
}
