package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.GServer;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.NewStat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ringserver.RingServer;

/** Statistics events are posted to the statistics platform stand-in in batches. */
@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {

    @Before
    public void setUp() throws Exception {
        GServer.startOnSettingsPort();
        // as in a new process: no batch of an earlier run in flight or waiting
        AnalyseEventPlatformManager.getInstance().mUploadingList = null;
        AnalyseEventPlatformManager.getInstance().mSaveList = null;
    }

    @After
    public void tearDown() {
        RingServer.stop();
    }

    @Test
    public void postsABatchOfEvents() throws Exception {
        final AnalyseEventPlatformManager mgr = AnalyseEventPlatformManager.getInstance();
        final HttpRequestListener appListener = mgr.mRequestListener;
        final String[] answer = {null};
        mgr.mRequestListener = new HttpRequestListener() {
            public void onHttpRequestCompleted(BaseResult result, int id) {
                answer[0] = result != null && result.requestSuccess() ? "success" : "failure";
                appListener.onHttpRequestCompleted(result, id);
            }

            public void onHttpRequestError(int error, int id, String msg) {
                answer[0] = "error " + msg;
                appListener.onHttpRequestError(error, id, msg);
            }
        };
        mgr.addClientStartEvent();
        for (int i = 0; i < AnalyseEventManager.MAX_SIZE_FOR_POST; i++) {
            mgr.addUserOptStat("mine", "5", "我的", NewStat.LOCTYPE_MY_WORKS, "w" + i, NewStat.OBJTYPE_RING,
                    NewStat.OPT_PLAY, i, null);
        }
        // the stand-in accepts the batch, so nothing stays in flight for a retry
        GServer.waitFor(() -> answer[0] != null);
        assertEquals("success", answer[0]);
        assertNull(mgr.mUploadingList);
    }
}
