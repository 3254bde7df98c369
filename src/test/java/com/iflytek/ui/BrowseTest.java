package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

/**
 * The browsing screens from the launcher activity against the server stand-in: the featured tab,
 * the rank tab and a rank, the category tab and its columns.
 */
public class BrowseTest extends ScreenTestBase {

    /** Featured tab: the stand-in's categories as page tabs, each page its rings, all pages of them. */
    @Test
    public void featuredTabShowsCategoriesAndPagesRings() throws Exception {
        final Activity home = AppRun.goHome();
        assertEquals("流行", ((TextView) home.findViewById(R.id.homepage_tab0)).getText().toString());
        assertEquals("轻音乐", ((TextView) home.findViewById(R.id.homepage_tab1)).getText().toString());
        assertEquals("更多", ((TextView) home.findViewById(R.id.homepage_tab_more)).getText().toString());
        // The pager keeps neighbouring pages as children too, so the list is taken from the page
        // lying at the current item's offset, not from a plain findViewById.
        final PullToRefreshListView list = shownList(home.findViewById(R.id.homepage_viewpager));
        // Rings arrive asynchronously from the server, so the list is polled instead of read at
        // once.
        AppRun.waitFor("rings", 10000, () -> rows(list.getRefreshableView()) > 0);

        // Pulling up loads the next pages until the category has no more: then every ring of
        // the category (12 in the stand-in's catalogue, two pages) is listed.
        pullUp(list, 12);
        // 12 rings is the whole category: a first page of 10 and a second of 2. pullUp gives up
        // after 8 drags, so a list that stops short fails here.
        assertEquals(12, rows(list.getRefreshableView()));
        assertEquals("春天的早晨", ringTitle(list.getRefreshableView(), 0));

        // Another category page shows that category's rings.
        home.findViewById(R.id.homepage_tab1).performClick();
        final ViewGroup pager = (ViewGroup) home.findViewById(R.id.homepage_viewpager);
        // Every page of the pager is checked, so this passes as soon as any page, including one
        // kept beside the shown one, lists 快乐星期天 first.
        AppRun.waitFor("rings of 轻音乐", 10000, () -> pageShowing(pager, "快乐星期天"));
        AppRun.savePng(home, "featured_page2");
    }

    /** A second start shows the featured list from the cache, refreshes it, and it still pages. */
    @Test
    public void featuredListPagesOnSecondStart() throws Exception {
        final Activity first = AppRun.goHome();
        final PullToRefreshListView cached = shownList(first.findViewById(R.id.homepage_viewpager));
        AppRun.waitFor("rings", 10000, () -> rows(cached.getRefreshableView()) > 0);
        // Finishing first makes the second goHome build a new home that starts from the cached
        // list.
        first.finish();

        final Activity home = AppRun.goHome();
        final PullToRefreshListView list = shownList(home.findViewById(R.id.homepage_viewpager));
        // 10 rows is the refreshed first page. Waiting for the refresh to end keeps the pull-up
        // from racing it.
        AppRun.waitFor("refreshed", 10000, () -> rows(list.getRefreshableView()) == 10 && !list.isRefreshing());
        pullUp(list, 12);
        assertEquals(12, rows(list.getRefreshableView()));
    }

    /** Rank tab: the ranks, and a rank's rings on its own screen. */
    @Test
    public void rankTabOpensRankDetail() throws Exception {
        // This must come before goHome, since the home builds its tabs from MyApplication.tabs.
        homeTabs("jingxuan", "paihang", "fenlei", "faxian");
        ShadowChoreographer.setPaused(true); // as in the discover check
        final Activity home = AppRun.goHome();
        home.findViewById(R.id.tab_2_view).performClick();
        AppRun.idle(500);
        final PullToRefreshListView ranks = (PullToRefreshListView) home.findViewById(R.id.rank_top_lv);
        AppRun.waitFor("ranks", 10000, () -> rows(ranks.getRefreshableView()) == 3);
        // past the ranks' 30 s timer, their answer is not followed by an error notice
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        // Comparing the last toast catches an error notice shown after the answer has already
        // arrived.
        assertNotEquals(home.getString(R.string.network_exception_retry_later), AppRun.lastToast());
        // clickRow falls back to the list's item click when the row itself has no click listener.
        clickRow(ranks.getRefreshableView(), 0);

        final Activity detail = AppRun.next(home).get();
        assertTrue(detail instanceof RankTopDetailActivity);
        final PullToRefreshListView rings = (PullToRefreshListView) detail.findViewById(R.id.list_view);
        AppRun.waitFor("rank rings", 10000, () -> rows(rings.getRefreshableView()) > 0);
        pullUp(rings, 12);
        // The stand-in's 热播榜 holds 12 rings, two pages.
        assertEquals(12, rows(rings.getRefreshableView()));
        AppRun.savePng(detail, "rank_detail");
    }

    /** Category tab: categories with their columns; a column opens its rings. */
    @Test
    public void categoryTabOpensColumns() throws Exception {
        final Activity home = AppRun.goHome();
        home.findViewById(R.id.tab_3_view).performClick();
        AppRun.idle(500);
        final PullToRefreshListView cats = (PullToRefreshListView) home.findViewById(R.id.listview);
        AppRun.waitFor("categories", 10000, () -> rows(cats.getRefreshableView()) > 0);
        View row = rowView(cats.getRefreshableView(), 0);
        row.findViewById(R.id.icon1).performClick();
        Activity column = AppRun.next(home).get();
        assertTrue(column instanceof ColumnDetailActivity);
        final PullToRefreshListView rings = (PullToRefreshListView) column.findViewById(R.id.list_view);
        AppRun.waitFor("column rings", 10000, () -> rows(rings.getRefreshableView()) > 0);
        AppRun.savePng(column, "column_detail");
    }

    /** Discover tab: the stand-in's recommendations, an app row's download button; from the app list an app is queued for download. */
    @Test
    public void discoverTabAndAppDownload() throws Exception {
        homeTabs("jingxuan", "paihang", "fenlei", "faxian");
        // frames come as the looper's clock moves: a refresh header's scroll, timed by the wall
        // clock, would otherwise push the clock past the refreshes' timers before their answers
        ShadowChoreographer.setPaused(true);
        final Activity home = AppRun.goHome();
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(500);
        // the tab's 300 ms switch ends on the looper's clock, however slow the machine
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The fragment is found by the tag "faxian", the id homeTabs gave the tab.
        final PullToRefreshListView proms = (PullToRefreshListView) ((Fragment) tab(home, "faxian")).getView()
                .findViewById(R.id.list_view);
        // the refresh that the switch's end starts has its answer too
        AppRun.waitFor("recommendations", 10000, () -> rows(proms.getRefreshableView()) == 4 && !proms.isRefreshing());
        // once the refresh's 30 s timer is past, its answer is not followed by a timeout notice
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertNotEquals(home.getString(R.string.network_timeout), AppRun.lastToast());
        AppRun.savePng(home, "discover");
        // the web page first, then the apps; an app row's own button queues its download
        assertEquals(View.VISIBLE, rowView(proms.getRefreshableView(), 0).findViewById(R.id.web_item_layout).getVisibility());
        View app = rowView(proms.getRefreshableView(), 1);
        assertEquals(View.VISIBLE, app.findViewById(R.id.app_item_layout).getVisibility());
        assertEquals("铃声剪辑", ((TextView) app.findViewById(R.id.app_name)).getText().toString());
        app.findViewById(R.id.app_cloude).performClick();
        assertEquals("该应用已加入下载队列", AppRun.lastToast());

        // The app list screen is built directly from an intent rather than reached through the UI.
        final Activity apps = org.robolectric.Robolectric.buildActivity(GoodAppActivity.class,
                new android.content.Intent(home, GoodAppActivity.class)).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) apps.findViewById(R.id.list_view);
        AppRun.waitFor("apps", 10000, () -> rows(list.getRefreshableView()) == 3);
        rowView(list.getRefreshableView(), 0).performClick();
        // Tapping an app row asks for confirmation first; the download is queued only after
        // dlg_ok.
        android.app.Dialog ask = AppRun.shownDialog();
        assertNotNull(ask);
        ask.findViewById(R.id.dlg_ok).performClick();
        AppRun.idle(500);
        // The app goes to the download queue of the app's service (http.appdownload).
        assertEquals("该应用已加入下载队列", AppRun.lastToast());
    }

    // --- helpers: what the user sees in the lists ---

    /** The user drags up on the list until it lists n rows: past its end each drag loads a page. */
    static void pullUp(PullToRefreshListView list, int n) {
        // The loop is capped at 8 drags so a list that never reaches n cannot loop forever. The
        // 500 ms idle gives each drag's page time to load.
        for (int i = 0; i < 8 && rows(list.getRefreshableView()) < n; i++) {
            dragUp(list);
            AppRun.idle(500);
        }
    }

    /** A finger on the view: down near its bottom, moves up over 80% of its height (past the
     *  library's pull threshold at the list's end), up. */
    static void dragUp(View v) {
        // All events share down time t and step 20 ms apart, ending with the up at t + 220. For a
        // height of 1000, the finger goes down at y 900 and moves 80 px per step to y 100.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() * 0.9f;
        float dy = -0.8f * v.getHeight();
        touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(v, t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        touch(v, t, t + 220, MotionEvent.ACTION_UP, x, y + dy);
    }

    static void touch(View v, long down, long at, int action, float x, float y) {
        // Each obtained event is recycled after dispatch so it goes back to the pool.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @SuppressWarnings("unchecked")
    static <T> T tab(Activity home, String id) {
        // The cast is unchecked: the caller picks T. The result is null when no fragment has that
        // tag.
        return (T) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(id);
    }

    /** The list on the pager's page that is shown. */
    static PullToRefreshListView shownList(View pager) {
        ViewPager vp = (ViewPager) pager;
        // The idle lets the pager lay out, so getLeft and getWidth are set. For example, current
        // item 1 at width 360 is the page whose left is 360.
        AppRun.idle(200);
        int left = vp.getCurrentItem() * vp.getWidth();
        for (int i = 0; i < vp.getChildCount(); i++) {
            View page = vp.getChildAt(i);
            PullToRefreshListView l = (PullToRefreshListView) page.findViewById(R.id.list_view);
            if (l != null && page.getLeft() == left) {
                return l;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Whether a page of the pager lists the ring first. */
    static boolean pageShowing(ViewGroup pager, String firstRing) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PullToRefreshListView l = (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.list_view);
            if (l != null && rows(l.getRefreshableView()) > 0
                    && firstRing.equals(ringTitle(l.getRefreshableView(), 0))) {
                return true;
            }
        }
        return false;
    }

    /** Rows of the list's own adapter (headers and footers not counted). */
    static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        if (a == null) {
            return 0;
        }
        // The adapter's count includes headers and footers. For example, 12 rings with one header
        // and one footer give 14, and 12 are reported.
        return a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View rowView(ListView lv, int row) {
        // With a null convertView, a fresh row is built. It is not the child on screen.
        return lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
    }

    static void clickRow(ListView lv, int row) {
        View v = rowView(lv, row);
        // performClick returns false when the row has no listener; the list's item click is used
        // then.
        if (!v.performClick()) {
            int pos = row + lv.getHeaderViewsCount();
            lv.performItemClick(v, pos, lv.getAdapter().getItemId(pos));
        }
        AppRun.idle(300);
    }

    static String ringTitle(ListView lv, int row) {
        return ((TextView) rowView(lv, row).findViewById(R.id.ringitem_title)).getText().toString();
    }

    // --- the home's tabs: 排行 and 发现 are shown by listing them in tab_config.xml ---

    private java.util.List<com.iflytek.config.Tab> configTabs;

    /** The home opens with these tabs instead of the config's; the config's come back after the test. */
    private void homeTabs(String... ids) {
        // The config's list is kept so configTabsBack can put it back after the test.
        configTabs = MyApplication.tabs;
        MyApplication.tabs = new java.util.ArrayList<com.iflytek.config.Tab>();
        for (String id : ids) {
            com.iflytek.config.Tab t = new com.iflytek.config.Tab();
            t.id = id;
            t.name = id;
            MyApplication.tabs.add(t);
        }
    }

    @org.junit.After
    public void configTabsBack() {
        // configTabs is null when homeTabs was not called, and the tabs are then left as they are.
        if (configTabs != null) {
            MyApplication.tabs = configTabs;
        }
    }
}
