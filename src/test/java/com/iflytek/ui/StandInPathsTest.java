package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.config.Tab;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.robolectric.Robolectric;


/**
 * Paths the screens offer once the stand-in's catalogue holds enough for them: more categories,
 * more columns, pushed messages, the membership fee, and a start from a push message (app rows
 * with their own download button: BrowseTest's discover tab).
 */
public class StandInPathsTest extends ScreenTestBase {

    private static final int[] TAB_VIEWS = { R.id.tab_1_view, R.id.tab_2_view, R.id.tab_3_view, R.id.tab_4_view };

    /** The bottom tab the config names by this id. */
    private static View tab(Activity home, String id) {
        for (int i = 0; i < 4; i++) {
            if (MyApplication.tabs.get(i).id.equals(id)) {
                return home.findViewById(TAB_VIEWS[i]);
            }
        }
        throw new AssertionError("no tab " + id);
    }

    /** Featured tab: past four categories, 更多 lists the others; one chosen shows its rings. */
    @Test
    public void featuredMoreOffersFurtherCategories() throws Exception {
        final Activity home = AppRun.goHome();
        final View more = home.findViewById(R.id.homepage_tab_more);
        AppRun.waitFor("更多", 10000, () -> more.isShown());
        more.performClick();
        GridView grid = (GridView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("儿歌", ((TextView) item).getText().toString());
        grid.performItemClick(item, 0, 0);
        assertEquals("儿歌", ((TextView) home.findViewById(R.id.homepage_tab2)).getText().toString());
        final ViewGroup pager = (ViewGroup) home.findViewById(R.id.homepage_viewpager);
        AppRun.waitFor("rings of 儿歌", 10000, () -> BrowseTest.pageShowing(pager, "小星星"));
    }

    /** Category tab: a category of more than six columns offers 更多, which lists them all. */
    @Test
    public void categoryMoreListsAllColumns() throws Exception {
        final Activity home = AppRun.goHome();
        tab(home, Tab.FEN_LEI).performClick();
        final ListView cats = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
        AppRun.waitFor("categories", 10000, () -> BrowseTest.rows(cats) == 5);
        View row = BrowseTest.rowView(cats, 3);
        assertEquals("经典", ((TextView) row.findViewById(R.id.category_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.more).getVisibility());
        row.findViewById(R.id.title_layout).performClick();
        Activity columns = AppRun.next(home).get();
        assertTrue(columns instanceof ColumnListActivity);
        final GridView grid = ((PullToRefreshGridView) columns.findViewById(R.id.gridview)).getRefreshableView();
        AppRun.waitFor("columns", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
    }

    /** Recommendations: the pushed messages are listed; an activity opens its page, a web page the browser screen. */
    @Test
    public void recommendationsOpenActivityAndWebPage() throws Exception {
        Activity home = AppRun.goHome();
        // no view of the app opens this screen: it is started as its intent names it
        Activity rec = Robolectric.buildActivity(KuRingRecommendActivity.class,
                new Intent(home, KuRingRecommendActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) rec.findViewById(R.id.base_pulllist)).getRefreshableView();
        AppRun.waitFor("messages", 10000, () -> BrowseTest.rows(list) == 3);
        BrowseTest.clickRow(list, 0);
        Intent page = shadowOf(rec).getNextStartedActivity();
        assertEquals(HuoDongActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("周末铃声节", page.getStringExtra(HuoDongActivity.TITLE));
        BrowseTest.clickRow(list, 1);
        page = shadowOf(rec).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebActivity.WEBVIEW_URL).endsWith("/media/pic2.png"));
    }

    /** Membership screen of a user signed in from the Mine tab: the monthly fee of the sign-in answer. */
    @Test
    public void membershipShowsMonthlyFee() throws Exception {
        final Activity home = AppRun.goHome();
        tab(home, Tab.WO_DE).performClick();
        AppRun.idle(500);
        home.findViewById(R.id.cur_colorring_layout).performClick();
        com.iflytek.StandInLogin.login(AppRun.shownDialog(), "13800005555");
        try {
            // its button on the Mine tab is hidden once the tab has loaded: started as that button does
            Activity vip = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class,
                    new Intent(home, UpgradeDiyringLvZuanActivity.class)).setup().get();
            assertEquals("6元/月", ((TextView) vip.findViewById(R.id.kuyin_vip_fee)).getText().toString());
        } finally {
            com.iflytek.StandInLogin.logout();
        }
    }

    /** A start from a push message opens the message's own screen over the home, or the home alone. */
    @Test
    public void pushMessageStartOpensItsScreen() throws Exception {
        Intent[] ring = startFromPush("{\"title\":\"今日推荐\",\"description\":\"晚风轻吹\",\"custom_content\":"
                + "{\"mt\":\"1\",\"mst\":\"9\",\"id\":\"1001\",\"b\":{\"id\":\"r02\"}}}");
        assertEquals(RingDetailActivity.class.getName(), ring[0].getComponent().getClassName());
        assertEquals("r02", ring[0].getStringExtra(RingDetailActivity.KEY_WORK_ID));
        assertEquals(HomeTabFragmentActivity.class.getName(), ring[1].getComponent().getClassName());

        Intent[] act = startFromPush("{\"title\":\"周末铃声节\",\"description\":\"上传作品赢会员\",\"custom_content\":"
                + "{\"mt\":\"1\",\"mst\":\"10\",\"id\":\"1002\",\"b\":{\"id\":\"m01\",\"u\":\""
                + System.getProperty("voiceshow.base_url") + "media/pic1.png\"}}}");
        assertEquals(HuoDongActivity.class.getName(), act[0].getComponent().getClassName());
        assertEquals(HomeTabFragmentActivity.class.getName(), act[1].getComponent().getClassName());

        // a ring-help message opens no screen of its own: the home alone
        Intent[] help = startFromPush("{\"title\":\"求铃声\",\"description\":\"谁有这首\",\"custom_content\":"
                + "{\"mt\":\"1\",\"mst\":\"5\",\"id\":\"1003\",\"b\":{\"id\":\"r02\"}}}");
        assertEquals(HomeTabFragmentActivity.class.getName(), help[0].getComponent().getClassName());
        assertEquals(null, help[1]);
    }

    /**
     * The launcher activity started as a tapped push notification starts the client
     * (NotificationStartClientActivity), carrying the message; the screens it then starts, the
     * one on top first.
     */
    private static Intent[] startFromPush(String pushed) throws Exception {
        AppRun.onWifi();
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(c.getPackageName(), "com.iflytek.ui.SplashActivity");
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(SplashActivity.TAG_FROM_MSGSTART_MSG, new BaiduPushMessage(pushed));
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppRun.waitFor("screens", 10000, () -> splash.isFinishing());
        return new Intent[] { shadowOf(splash).getNextStartedActivity(), shadowOf(splash).getNextStartedActivity() };
    }
}
