package com.iflytek.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.iflytek.GLogin;
import com.iflytek.GServer;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ringserver.RingServer;

/** The mine tab's liked rings: a ring the user liked is listed from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LikedRingsTest {

    private Activity activity;
    /** The request keeps only a soft reference to its listener. */
    private HttpRequestListener likeListener;

    @Before
    public void setUp() throws Exception {
        GServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(activity);
        GLogin.login(activity, "13800005555");
    }

    @After
    public void tearDown() {
        GLogin.logout();
        RingServer.stop();
    }

    @Test
    public void listsLikedRing() throws Exception {
        final boolean[] liked = {false};
        SetOrCancelLikeWorkRequest like = new SetOrCancelLikeWorkRequest(
                App.getInstance().getConfig().getUserId(), "r01", "1", true);
        likeListener = new HttpRequestListener() {
            public void onHttpRequestCompleted(BaseResult result, int id) {
                liked[0] = result != null && result.requestSuccess();
            }

            public void onHttpRequestError(int error, int id, String msg) {
            }
        };
        HttpRequestInvoker.execute(like, likeListener, like.getPostContent(), activity);
        GServer.waitFor(() -> liked[0]);

        Intent i = new Intent(activity, UserWorkActivity.class);
        i.putExtra(UserWorkActivity.KEY_ISME, true);
        i.putExtra(UserWorkActivity.KEY_WORK_TYPE, UserWorkActivity.WORK_TYPE_LIKE);
        final UserWorkActivity works = Robolectric.buildActivity(UserWorkActivity.class, i).setup().get();
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) works
                .findViewById(R.id.base_pulllist)).getRefreshableView();
        GServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                + list.getFooterViewsCount());
        Object item = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("春天的早晨", ((com.iflytek.http.protocol.querydymlist.FriendsDymInfo) item).getTitle());
    }
}
