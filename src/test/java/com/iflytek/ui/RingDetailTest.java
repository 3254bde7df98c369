package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A ring's detail screen against the server stand-in: the ring's data and its comments, an empty
 * comment refused, a comment added and shown, the ring liked.
 */
public class RingDetailTest extends ScreenTestBase {

    @Test
    public void ringDetailCommentsAndLike() throws Exception {
        final Activity home = AppRun.goHome();
        signIn(home);

        Intent i = new Intent(home, RingDetailActivity.class);
        i.putExtra(RingDetailActivity.KEY_WORK_ID, "r01");
        final Activity detail = Robolectric.buildActivity(RingDetailActivity.class, i).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.ring_title);
        AppRun.waitFor("ring data", 10000, () -> "春天的早晨".equals(title.getText().toString()));
        assertEquals("林晓", ((TextView) detail.findViewById(R.id.ring_singer)).getText().toString());
        final ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        final int before = comments.getAdapter().getCount();

        // An empty comment is refused and nothing is sent.
        EditText edit = (EditText) detail.findViewById(R.id.comment_edit);
        edit.setText("   ");
        detail.findViewById(R.id.comment_send).performClick();
        AppRun.idle(1000);
        assertEquals(detail.getString(R.string.comment_empty_tip), AppRun.lastToast());
        assertEquals(before, comments.getAdapter().getCount());

        // A comment is added and read back with the ring's comments.
        edit.setText("很好听");
        detail.findViewById(R.id.comment_send).performClick();
        AppRun.waitFor("comment shown", 10000, () -> comments.getAdapter().getCount() == before + 1
                && String.valueOf(comments.getAdapter().getItem(0)).contains("很好听"));
        assertEquals("", edit.getText().toString());

        // Liking the ring.
        final TextView like = (TextView) detail.findViewById(R.id.ring_like);
        final String likeBefore = like.getText().toString();
        like.performClick();
        AppRun.waitFor("liked", 10000, () -> !like.getText().toString().equals(likeBefore));
        assertTrue(likeBefore.endsWith(" 0"));
        assertTrue(like.getText().toString().endsWith(" 1"));
        AppRun.savePng(detail, "ring_detail");
    }

    /** Held as the login dialog holds its manager: the request keeps only a soft reference to it. */
    private static LoginManager sLoginManager;

    /** Signs in through the app's own login against the stand-in. */
    static void signIn(Activity a) throws Exception {
        final boolean[] done = new boolean[1];
        sLoginManager = new LoginManager();
        sLoginManager.login(a, "1", "13800000001", "铃友", null, "123456", new LoginManager.LoginListener() {
            public void onStart() {
            }

            public void onError() {
                done[0] = true;
            }

            public void onFailed(LoginResult result) {
                done[0] = true;
            }

            public void onSuccess(LoginResult result, String extra) {
                done[0] = true;
            }
        });
        AppRun.waitFor("sign-in", 10000, () -> done[0]);
        assertTrue(App.getInstance().getConfig().isLogin());
    }
}
