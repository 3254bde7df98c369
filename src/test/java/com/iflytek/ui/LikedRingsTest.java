package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.StandInLogin;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ringserver.RingServer;

/** Liking a ring and taking the like back: the notice the screen shows, and the mine tab's liked rings. */
public class LikedRingsTest extends ScreenTestBase {

    @After
    public void tearDown() {
        StandInLogin.logout();
    }

    @Test
    public void listsLikedRing() throws Exception {
        Activity home = AppRun.goHome();
        StandInLogin.login(home, "13800005555");
        home.findViewById(R.id.search1_layout).performClick();
        Activity search = AppRun.next(home).get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("春天的早晨");
        search.findViewById(R.id.search_btn).performClick();
        Activity result = AppRun.next(search).get();
        final ListView found = ((PullToRefreshListView) result.findViewById(R.id.search_list_view)).getRefreshableView();
        AppRun.waitFor("result", 10000, () -> BrowseTest.rows(found) == 1 && found.getChildCount() > found.getHeaderViewsCount());
        View hit = found.getChildAt(found.getHeaderViewsCount());
        int likes = likeCount(hit);
        hit.findViewById(R.id.ringitem_enjoy_image_container).performClick();
        AppRun.waitFor("confirmation", 10000, () -> confirmed(result, R.string.like_ring_sucess_tip));
        ListView list = likedList(home);
        assertEquals("[春天的早晨]", titles(list).toString());
        View row = BrowseTest.rowView(list, 0);
        assertEquals(likes + 1, likeCount(row));
        assertEquals("林晓", ((TextView) row.findViewById(R.id.ringitem_singer)).getText().toString());
    }

    /** A column's screen, opened from the category tab, confirms a like too. */
    @Test
    public void likesRingInColumn() throws Exception {
        Activity home = AppRun.goHome();
        StandInLogin.login(home, "13800005556");
        tapLike(home, columnRings(home), 0, R.string.like_ring_sucess_tip);
    }

    /** Signed out, a column's heart asks to sign in, and once signed in through that dialog the ring is liked. */
    @Test
    public void likesRingInColumnAfterSignIn() throws Exception {
        Activity home = AppRun.goHome();
        ListView rings = columnRings(home);
        int likes = likeCount(BrowseTest.rowView(rings, 0));
        rings.getChildAt(rings.getHeaderViewsCount()).findViewById(R.id.ringitem_enjoy_image_container).performClick();
        StandInLogin.login(AppRun.shownDialog(), "13800005558");
        AppRun.waitFor("confirmation", 10000, () -> confirmed(home, R.string.like_ring_sucess_tip));
        assertEquals(likes + 1, likeCount(BrowseTest.rowView(rings, 0)));
    }

    /** The rings of the first column of the category tab's first category, once shown. */
    private static ListView columnRings(Activity home) throws Exception {
        home.findViewById(R.id.tab_3_view).performClick();
        AppRun.idle(500);
        final ListView cats = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
        AppRun.waitFor("categories", 10000, () -> BrowseTest.rows(cats) > 0);
        BrowseTest.rowView(cats, 0).findViewById(R.id.icon1).performClick();
        Activity column = AppRun.next(home).get();
        final PullToRefreshListView refresh = (PullToRefreshListView) column.findViewById(R.id.list_view);
        final ListView rings = refresh.getRefreshableView();
        AppRun.waitFor("column rings", 10000, () -> BrowseTest.rows(rings) > 0 && rings.getChildCount() > rings.getHeaderViewsCount()
                && !refresh.isRefreshing());
        // The screen shows its cached rows and refreshes twice; a later answer replaces the rows, so both are let in first.
        AppRun.idle(1500);
        return rings;
    }

    /** The featured tab confirms a like too, of a row never opened, and a like taken back leaves the liked rings. */
    @Test
    public void likesRingInFeaturedTab() throws Exception {
        Activity home = AppRun.goHome();
        StandInLogin.login(home, "13800005557");
        final ListView rings = BrowseTest.shownList(home.findViewById(R.id.homepage_viewpager)).getRefreshableView();
        AppRun.waitFor("rings", 10000, () -> BrowseTest.rows(rings) > 1 && rings.getChildCount() > rings.getHeaderViewsCount() + 1);
        tapLike(home, rings, 0, R.string.like_ring_sucess_tip);
        tapLike(home, rings, 1, R.string.like_ring_sucess_tip);
        tapLike(home, rings, 1, R.string.canel_like_ring_sucess_tip);
        assertEquals("[" + BrowseTest.ringTitle(rings, 0) + "]", titles(likedList(home)).toString());
    }

    /** Taps the row's heart, waits for the notice saying tip and taps the notice away. */
    private static void tapLike(Activity home, ListView rings, int row, int tip) throws Exception {
        rings.getChildAt(rings.getHeaderViewsCount() + row).findViewById(R.id.ringitem_enjoy_image_container).performClick();
        AppRun.waitFor("notice", 10000, () -> confirmed(home, tip));
        AppRun.shownDialog().findViewById(R.id.sucess_text).performClick();
    }

    /** The mine tab's liked rings, once listed. */
    private static ListView likedList(Activity home) throws Exception {
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1500);
        home.findViewById(R.id.store_ring_layout).performClick();
        Activity works = AppRun.next(home).get();
        final ListView list = ((PullToRefreshListView) works.findViewById(R.id.base_pulllist)).getRefreshableView();
        AppRun.waitFor("liked rings", 10000, () -> BrowseTest.rows(list) > 0);
        return list;
    }

    /** The like count a ring's row shows. */
    private static int likeCount(View row) {
        return Integer.parseInt(((TextView) row.findViewById(R.id.enjoy_count)).getText().toString());
    }

    /** The titles a list of liked rings holds. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < BrowseTest.rows(list); i++) {
            Object item = list.getAdapter().getItem(list.getHeaderViewsCount() + i);
            titles.add(((com.iflytek.http.protocol.querydymlist.FriendsDymInfo) item).getTitle());
        }
        return titles;
    }

    /** The like notice is up, saying tip. */
    private static boolean confirmed(Activity a, int tip) {
        Dialog d = AppRun.shownDialog();
        View text = d == null ? null : d.findViewById(R.id.sucess_text);
        return text != null && a.getString(tip).equals(((TextView) text).getText().toString());
    }

    /** A like taken back from the liked rings while the service is down leaves the liked rings shown. */
    @Test
    public void likedRingsStayShownWhenUnlikeFails() throws Exception {
        Activity home = AppRun.goHome();
        StandInLogin.login(home, "13800005559");
        final ListView rings = BrowseTest.shownList(home.findViewById(R.id.homepage_viewpager)).getRefreshableView();
        AppRun.waitFor("rings", 10000, () -> BrowseTest.rows(rings) > 0 && rings.getChildCount() > rings.getHeaderViewsCount());
        tapLike(home, rings, 0, R.string.like_ring_sucess_tip);
        final ListView list = likedList(home);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ringitem_enjoy_image_container).performClick();
        RingServer.setServiceStatus(503);
        try {
            AppRun.shownDialog().findViewById(R.id.dlg_ok).performClick();
            AppRun.waitFor("failure notice", 10000,
                    () -> home.getString(R.string.network_exception_retry_later).equals(AppRun.lastToast()));
        } finally {
            RingServer.setServiceStatus(0);
        }
        assertTrue(list.isShown());
        assertEquals("[" + BrowseTest.ringTitle(rings, 0) + "]", titles(list).toString());
    }
}
