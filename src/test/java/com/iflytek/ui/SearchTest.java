package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import com.iflytek.control.ListHistoryEditText;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.voiceshow.R;

import org.junit.Test;

import ringserver.RingServer;

/**
 * Search from the home screen against the server stand-in: hot keywords, tips as the keyword is
 * typed, an empty keyword refused, results with paging, the keyword kept in the history.
 */
public class SearchTest extends ScreenTestBase {

    @Test
    public void searchFromHome() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.search1_layout).performClick();
        final Activity search = AppRun.next(home).get();
        assertTrue(search instanceof TextSearchActivity);

        // Hot keywords from the stand-in (its catalogue names 4).
        final ViewGroup words = (ViewGroup) search.findViewById(R.id.keywords_layout);
        AppRun.waitFor("hot keywords", 10000, () -> allText(words).split("\\|").length == 4);
        AppRun.savePng(search, "search");

        // Tips for what is typed.
        final ListHistoryEditText edit = (ListHistoryEditText) search.findViewById(R.id.search_edit);
        edit.setText("春");
        AppRun.waitFor("tips", 10000, () -> adapterHas(edit.getAdapter(), "春天"));
        // The search button turns red, and its row's background lets it show.
        TextView btn = (TextView) search.findViewById(R.id.search_btn);
        assertNotEquals(((ColorDrawable) ((View) btn.getParent()).getBackground()).getColor(), btn.getCurrentTextColor());

        // An empty keyword is refused: the box shakes and no search starts.
        edit.setText("  ");
        search.findViewById(R.id.search_btn).performClick();
        assertNotNull(edit.getAnimation());
        AppRun.idle(300);
        assertNull(shadowOf(search).peekNextStartedActivity());

        // A keyword: the results of the stand-in, all pages of them.
        edit.setText("的");
        search.findViewById(R.id.search_btn).performClick();
        final Activity result = AppRun.next(search).get();
        assertTrue(result instanceof SearchResultActivity);
        final PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.search_list_view);
        AppRun.waitFor("results", 10000, () -> BrowseTest.rows(list.getRefreshableView()) > 0);
        // 10 of the stand-in's 12 rings with 的 on the first page; the rest when the list, dragged to
        // its end, is pulled up past it.
        assertEquals(10, BrowseTest.rows(list.getRefreshableView()));
        BrowseTest.dragUp(list);
        AppRun.idle(500);
        BrowseTest.dragUp(list);
        AppRun.waitFor("next page", 10000, () -> BrowseTest.rows(list.getRefreshableView()) == 12);
        // the page came in time: a minute on, no timeout is reported for it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(61, java.util.concurrent.TimeUnit.SECONDS);
        assertNotEquals(result.getString(R.string.network_timeout), AppRun.lastToast());
        AppRun.savePng(result, "search_result");

        // The keyword is in the search history.
        assertTrue(KeyWordHistory.getInstance().getKeywordHistoryListV2().contains("的"));
    }

    /** A tip tapped searches its ring: the results show that ring. */
    @Test
    public void tipFindsItsRing() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.search1_layout).performClick();
        Activity search = AppRun.next(home).get();
        final ListHistoryEditText edit = (ListHistoryEditText) search.findViewById(R.id.search_edit);
        edit.setText("春天里");
        AppRun.waitFor("tips", 10000, () -> adapterHas(edit.getAdapter(), "春天里的风"));
        BrowseTest.clickRow((android.widget.ListView) search.findViewById(R.id.history_text_listview), 0);
        Activity result = AppRun.next(search).get();
        final PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.search_list_view);
        AppRun.waitFor("results", 10000, () -> BrowseTest.rows(list.getRefreshableView()) > 0);
        assertEquals(1, BrowseTest.rows(list.getRefreshableView()));
        assertEquals("春天里的风", BrowseTest.ringTitle(list.getRefreshableView(), 0));
    }

    /** With the server unreachable a search offers to search again; back online that finds the rings. */
    @Test
    public void searchWithoutServerOffersRetry() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.search1_layout).performClick();
        Activity search = AppRun.next(home).get();
        ListHistoryEditText edit = (ListHistoryEditText) search.findViewById(R.id.search_edit);
        RingServer.stop();
        Activity result;
        try {
            edit.setText("快乐");
            search.findViewById(R.id.search_btn).performClick();
            result = AppRun.next(search).get();
            final android.view.View retry = result.findViewById(R.id.reload_search_result);
            AppRun.waitFor("retry", 15000, () -> retry.getVisibility() == android.view.View.VISIBLE);
            AppRun.savePng(result, "search_no_network");
        } finally {
            AppRun.startServer();
        }
        result.findViewById(R.id.reload_search_result).performClick();
        final PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.search_list_view);
        AppRun.waitFor("results after retry", 15000, () -> BrowseTest.rows(list.getRefreshableView()) == 1);
    }

    static String allText(android.view.View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(allText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    static boolean adapterHas(ListAdapter a, String s) {
        if (a == null) {
            return false;
        }
        for (int i = 0; i < a.getCount(); i++) {
            if (String.valueOf(a.getItem(i)).contains(s)) {
                return true;
            }
        }
        return false;
    }
}
