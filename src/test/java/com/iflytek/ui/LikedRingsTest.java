package com.iflytek.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.GLogin;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Test;

/** The mine tab's liked rings: a ring the user liked in the search results is listed from the stand-in. */
public class LikedRingsTest extends ScreenTestBase {

    @After
    public void tearDown() {
        GLogin.logout();
    }

    @Test
    public void listsLikedRing() throws Exception {
        Activity home = AppRun.goHome();
        GLogin.login(home, "13800005555");
        home.findViewById(R.id.search1_layout).performClick();
        Activity search = AppRun.next(home).get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("春天的早晨");
        search.findViewById(R.id.search_btn).performClick();
        Activity result = AppRun.next(search).get();
        final ListView found = ((PullToRefreshListView) result.findViewById(R.id.search_list_view)).getRefreshableView();
        AppRun.waitFor("result", 10000, () -> BrowseTest.rows(found) == 1 && found.getChildCount() > found.getHeaderViewsCount());
        found.getChildAt(found.getHeaderViewsCount()).findViewById(R.id.ringitem_enjoy_image_container).performClick();
        AppRun.idle(1000); // the like goes out through the app's background pool

        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1500);
        home.findViewById(R.id.store_ring_layout).performClick();
        Activity works = AppRun.next(home).get();
        final ListView list = ((PullToRefreshListView) works.findViewById(R.id.base_pulllist)).getRefreshableView();
        AppRun.waitFor("liked rings", 10000, () -> BrowseTest.rows(list) > 0);
        Object item = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("春天的早晨", ((com.iflytek.http.protocol.querydymlist.FriendsDymInfo) item).getTitle());
    }
}
