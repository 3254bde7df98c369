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
        // the stand-in's configs hold no survey link, so no survey text is offered
        assertEquals(android.view.View.GONE, feedback.findViewById(R.id.survey).getVisibility());

        ((EditText) feedback.findViewById(R.id.editfeedbackcontent)).setText("   ");
        feedback.findViewById(R.id.feedbackcommit).performClick();
        AppRun.idle(300);
        assertFalse(feedback.isFinishing());
        assertEquals(before, RingServer.feedback().size());

        // a long text replaced by one within the 100-character limit is taken as it is
        EditText content = feedback.findViewById(R.id.editfeedbackcontent);
        content.setText("铃声太少了".repeat(19));
        content.setText("希望多一些儿歌铃声");
        assertEquals("希望多一些儿歌铃声", content.getText().toString());
        ((EditText) feedback.findViewById(R.id.editfeedbackaddress)).setText("13800001111");
        feedback.findViewById(R.id.feedbackcommit).performClick();
        AppRun.waitFor("sent", 10000, feedback::isFinishing);
        assertEquals("希望多一些儿歌铃声", RingServer.feedback().get(before));
    }
}
