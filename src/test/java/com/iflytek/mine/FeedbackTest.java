package com.iflytek.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.iflytek.GServer;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ringserver.RingServer;

/** Sending feedback from the mine tab's feedback screen; an empty text is not sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        GServer.start();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RingServer.stop();
    }

    @Test
    public void sendsFeedback() throws Exception {
        ((EditText) activity.findViewById(R.id.editfeedbackcontent)).setText("希望多一些儿歌铃声");
        ((EditText) activity.findViewById(R.id.editfeedbackaddress)).setText("13800001111");
        activity.findViewById(R.id.feedbackcommit).performClick();
        GServer.waitFor(() -> activity.isFinishing());
        assertTrue(RingServer.feedback().get(0).contains("希望多一些儿歌铃声"));
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        ((EditText) activity.findViewById(R.id.editfeedbackcontent)).setText("   ");
        activity.findViewById(R.id.feedbackcommit).performClick();
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(RingServer.feedback().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
