package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.iflytek.voiceshow.R;

import org.junit.Test;

import ringserver.RingServer;

/** Sending feedback from the mine tab's feedback screen; an empty text is not sent. */
public class FeedbackTest extends ScreenTestBase {

    @Test
    public void sendsFeedback() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1500);
        home.findViewById(R.id.feedback_layout).performClick();
        final Activity feedback = AppRun.next(home).get();
        int before = RingServer.feedback().size();

        ((EditText) feedback.findViewById(R.id.editfeedbackcontent)).setText("   ");
        feedback.findViewById(R.id.feedbackcommit).performClick();
        AppRun.idle(300);
        assertFalse(feedback.isFinishing());
        assertEquals(before, RingServer.feedback().size());

        ((EditText) feedback.findViewById(R.id.editfeedbackcontent)).setText("希望多一些儿歌铃声");
        ((EditText) feedback.findViewById(R.id.editfeedbackaddress)).setText("13800001111");
        feedback.findViewById(R.id.feedbackcommit).performClick();
        AppRun.waitFor("sent", 10000, feedback::isFinishing);
        assertEquals("希望多一些儿歌铃声", RingServer.feedback().get(before));
    }

    /** A long feedback text replaced by a shorter one within the 100-character limit is taken and sent as it is. */
    @Test
    public void replacedTextWithinLimitIsSent() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1500);
        home.findViewById(R.id.feedback_layout).performClick();
        final Activity feedback = AppRun.next(home).get();
        int before = RingServer.feedback().size();
        StringBuilder first = new StringBuilder();
        StringBuilder second = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            first.append("铃声太少了");
        }
        for (int i = 0; i < 5; i++) {
            second.append("希望多一些儿歌铃声");
        }

        EditText content = feedback.findViewById(R.id.editfeedbackcontent);
        content.setText(first);
        content.setText(second);
        assertEquals(second.toString(), content.getText().toString());
        ((EditText) feedback.findViewById(R.id.editfeedbackaddress)).setText("13800001111");
        feedback.findViewById(R.id.feedbackcommit).performClick();
        AppRun.waitFor("sent", 10000, feedback::isFinishing);
        assertEquals(second.toString(), RingServer.feedback().get(before));
    }
}
