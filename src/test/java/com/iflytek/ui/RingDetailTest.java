package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.StandInLogin;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.utility.ApnUtil;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.Semaphore;

/**
 * A ring's detail screen against the server stand-in: the ring's data and its comments, an empty
 * comment refused, a comment added and shown, the ring liked (logging in first) and unliked; its
 * recommended rings, an unknown ring, playing its ring and the play notification.
 */
public class RingDetailTest extends ScreenTestBase {

    /**
     * The phone's speaker: a write to the audio track lasts while its sound plays, here until the
     * test lets it end (or the test ends), unless a pause or stop (which interrupts the player's
     * thread) cuts it short.
     */
    private final Semaphore soundPlayed = new Semaphore(0);
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        try {
            soundPlayed.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    };

    @Before
    public void freshProcess() {
        // the notification's manager is a process-wide singleton: drop the one an earlier test's
        // application made, as a new process would start without it
        RingPlayAtNotificationManager.mManager = null;
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void speakerOff() {
        soundPlayed.release(Integer.MAX_VALUE / 2);
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @After
    public void logout() {
        StandInLogin.logout();
    }

    @Test
    public void ringDetailCommentsAndLike() throws Exception {
        final Activity home = AppRun.goHome();

        Intent i = new Intent(home, RingDetailActivity.class);
        i.putExtra(RingDetailActivity.KEY_WORK_ID, "r01");
        final Activity detail = Robolectric.buildActivity(RingDetailActivity.class, i).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.ring_title);
        AppRun.waitFor("ring data", 10000, () -> "春天的早晨".equals(title.getText().toString()));
        assertEquals("林晓", ((TextView) detail.findViewById(R.id.ring_singer)).getText().toString());

        // Liking the ring while logged out opens the login, and once logged in the like counts;
        // a second tap unlikes it.
        final TextView like = (TextView) detail.findViewById(R.id.ring_like);
        assertEquals("喜欢 0", like.getText().toString());
        like.performClick();
        StandInLogin.login(AppRun.shownDialog(), "13800000001");
        AppRun.waitFor("liked", 10000, () -> "已喜欢 1".equals(like.getText().toString()));
        like.performClick();
        AppRun.waitFor("unliked", 10000, () -> "喜欢 0".equals(like.getText().toString()));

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
        AppRun.savePng(detail, "ring_detail");
    }

    /** The detail screen opened by its intent, as push messages and deep links open it. */
    private static ActivityController<RingDetailActivity> open(Activity from, String workId, boolean play) {
        Intent i = new Intent(from, RingDetailActivity.class);
        i.putExtra(RingDetailActivity.KEY_WORK_ID, workId);
        i.putExtra(RingDetailActivity.KEY_IS_PLAYING, play);
        return Robolectric.buildActivity(RingDetailActivity.class, i).setup();
    }

    private static TextView child(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text.equals(((TextView) g.getChildAt(i)).getText().toString())) {
                return (TextView) g.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void recommendedRingOpensItsOwnDetail() throws Exception {
        final Activity home = AppRun.goHome();
        AppRun.bindPlayer();
        Activity detail = open(home, "r01", false).get();
        final ViewGroup recom = (ViewGroup) detail.findViewById(R.id.recom_list);
        AppRun.waitFor("recommended rings", 10000, () -> recom.getChildCount() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recom_layout).getVisibility());
        assertEquals(null, child(recom, "春天的早晨"));

        child(recom, "晚风轻吹").performClick();
        Intent next = shadowOf(detail).peekNextStartedActivity();
        assertEquals("r02", next.getStringExtra(RingDetailActivity.KEY_WORK_ID));
        assertEquals(RingDetailActivity.FROM_TYPE_RINGDETAIL_RECOM, next.getStringExtra(RingDetailActivity.KEY_FROM_TYPE));
        Activity second = AppRun.next(detail).get();
        final TextView title = (TextView) second.findViewById(R.id.ring_title);
        AppRun.waitFor("recommended ring's data", 10000, () -> "晚风轻吹".equals(title.getText().toString()));
        final ViewGroup recom2 = (ViewGroup) second.findViewById(R.id.recom_list);
        AppRun.waitFor("its recommended rings", 10000, () -> recom2.getChildCount() > 0);
        assertNotNull(child(recom2, "春天的早晨"));
        assertEquals(null, child(recom2, "晚风轻吹"));
    }

    @Test
    public void unknownRingShowsTheFailureView() throws Exception {
        Activity detail = open(AppRun.goHome(), "r99", false).get();
        final TextView failed = (TextView) detail.findViewById(R.id.empty_image);
        AppRun.waitFor("failure view", 10000, () -> failed.getVisibility() == View.VISIBLE);
        assertTrue(failed.getText().length() > 0);
        assertEquals("", ((TextView) detail.findViewById(R.id.ring_title)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.recom_layout).getVisibility());
    }

    private static View notificationView(NotificationManager nm) {
        Notification n = shadowOf(nm).getNotification(3);
        return n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static int playIcon(NotificationManager nm) {
        return shadowOf(((ImageView) notificationView(nm).findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationShowsThePlayingRingAndPausesResumesAndCloses() throws Exception {
        Activity home = AppRun.goHome();
        final PlayerService player = AppRun.bindPlayer();
        final NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // opened to play at once
        ActivityController<RingDetailActivity> detail = open(home, "r03", true);
        AppRun.waitFor("playing", 10000, () -> player.getPlayState() == PlayState.PLAYING
                && shadowOf(nm).getNotification(3) != null && playIcon(nm) == R.drawable.btn_play_stop);
        assertEquals("快乐星期天", ((TextView) notificationView(nm).findViewById(R.id.ringname)).getText().toString());
        assertEquals("王乐", ((TextView) notificationView(nm).findViewById(R.id.author)).getText().toString());

        // a tap on it opens the client
        shadowOf(nm).getNotification(3).contentIntent.send();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationStartClientActivity.class.getName(), start.getComponent().getClassName());
        Activity trampoline = Robolectric.buildActivity(NotificationStartClientActivity.class, start).setup().get();
        assertTrue(trampoline.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName());

        // its play button pauses, and again resumes
        notificationView(nm).findViewById(R.id.play_btn).performClick();
        AppRun.waitFor("paused", 10000, () -> player.getPlayState() == PlayState.PAUSED
                && playIcon(nm) == R.drawable.btn_play_start);
        notificationView(nm).findViewById(R.id.play_btn).performClick();
        AppRun.waitFor("resumed", 10000, () -> player.getPlayState() == PlayState.PLAYING
                && playIcon(nm) == R.drawable.btn_play_stop);

        // its close button clears it and closes the screens, which stops the ring
        notificationView(nm).findViewById(R.id.logout_client).performClick();
        AppRun.idle(100);
        assertEquals(null, shadowOf(nm).getNotification(3));
        assertTrue(detail.get().isFinishing());
        detail.pause().stop().destroy();
        assertEquals(null, player.getCurrentItem());
    }

    /** Once the detail screen is left (which stops its ring), the notification's play button plays and stops the ring itself. */
    @Test
    public void afterTheScreenIsLeftTheNotificationPlaysItsRing() throws Exception {
        Activity home = AppRun.goHome();
        final PlayerService player = AppRun.bindPlayer();
        final NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // a ring no other test plays: the player's cache outlives a test, and a cached ring plays from it
        ActivityController<RingDetailActivity> detail = open(home, "r05", true);
        AppRun.waitFor("playing", 10000, () -> player.getPlayState() == PlayState.PLAYING
                && shadowOf(nm).getNotification(3) != null);
        detail.get().finish();
        detail.pause().stop().destroy();
        assertEquals(null, player.getCurrentItem());
        // the ring, now in the player's cache, plays through the phone's media player
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));

        notificationView(nm).findViewById(R.id.play_btn).performClick();
        AppRun.waitFor("playing from the notification", 10000, () -> player.getPlayState() == PlayState.PLAYING
                && playIcon(nm) == R.drawable.btn_play_stop);
        notificationView(nm).findViewById(R.id.play_btn).performClick();
        AppRun.waitFor("stopped", 10000, () -> player.getPlayState() != PlayState.PLAYING
                && playIcon(nm) == R.drawable.btn_play_start);
    }

    @Test
    public void onWifiAStreamedRingPlaysPausesAndResumes() throws Exception {
        Activity home = AppRun.goHome();
        assertEquals(1, ApnUtil.getNetworkType(home));
        final PlayerService player = AppRun.bindPlayer();
        Activity detail = open(home, "r04", false).get();
        final TextView title = (TextView) detail.findViewById(R.id.ring_title);
        AppRun.waitFor("ring data", 10000, () -> "雨后彩虹".equals(title.getText().toString()));
        final View play = detail.findViewById(R.id.ring_play);
        play.performClick();
        assertTrue(player.getCurrentItem() instanceof NetUrlItem);
        AppRun.waitFor("playing", 10000, () -> player.getPlayState() == PlayState.PLAYING
                && playIcon(play) == R.drawable.btn_play_stop);
        // its progress moves as its sound plays
        soundPlayed.release(3);
        AppRun.waitFor("progress", 10000, () -> player.getCurrentTime() > 0);
        final int played = player.getCurrentTime();
        // and the play button shows it: its progress ring over the stop icon
        View ring = play.findViewById(R.id.roundbar);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(R.drawable.btn_play_stop, shadowOf(ring.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(PlayState.PAUSED, player.getPlayState());
        assertEquals(R.drawable.btn_play_start, playIcon(play));
        assertEquals(View.INVISIBLE, ring.getVisibility());
        play.performClick();
        AppRun.waitFor("resumed", 10000, () -> player.getPlayState() == PlayState.PLAYING
                && playIcon(play) == R.drawable.btn_play_stop);
        // and goes on from there
        soundPlayed.release(3);
        AppRun.waitFor("progress after the resume", 10000, () -> player.getPlayState() == PlayState.PLAYING
                && player.getCurrentTime() > played);
    }

    private static int playIcon(View playButton) {
        return shadowOf(playButton.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

}
