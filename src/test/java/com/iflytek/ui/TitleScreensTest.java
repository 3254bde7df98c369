package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The title bars of the app's screens: the screen's name above its page, and the way back. */
public class TitleScreensTest extends ScreenTestBase {

    /**
     * From the home: the search screen, where the back key first only hides the keyboard and the
     * title bar's back closes it; the cut tab's song list, its next step hidden until a song is
     * picked, closed the same way.
     */
    @Test
    public void titleBarsNameTheScreenAndGoBack() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.search1_layout).performClick();
        Activity search = AppRun.next(home).get();
        assertEquals("搜索", ((TextView) search.findViewById(R.id.title)).getText().toString());
        assertNotNull(search.findViewById(R.id.search_edit));
        // Back down and up, as a key press: with the keyboard up it only hides the keyboard, so
        // the screen stays.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(search.isFinishing());
        search.findViewById(R.id.go_back).performClick();
        assertTrue(search.isFinishing());

        // The second tab is the cut tab the config names.
        home.findViewById(R.id.tab_2_view).performClick();
        AppRun.idle(1500);
        home.findViewById(R.id.select_song).performClick();
        Activity songs = AppRun.next(home).get();
        assertEquals(songs.getString(R.string.create_work_select_song),
                ((TextView) songs.findViewById(R.id.title)).getText().toString());
        assertNotNull(songs.findViewById(R.id.local_audio_list));
        // INVISIBLE, not GONE: the next step keeps its place in the title bar until a song is
        // picked.
        assertEquals(View.INVISIBLE, songs.findViewById(R.id.diy).getVisibility());
        songs.findViewById(R.id.go_back).performClick();
        assertTrue(songs.isFinishing());
    }

    /** The common-questions page: a web page under the title bar, closed by the back button. */
    @Test
    public void readColorringRulePage() {
        ReadColorringRuleActivity a = Robolectric.buildActivity(ReadColorringRuleActivity.class)
                .setup().get();

        assertFalse(a.isFinishing());
        assertEquals("常见问题", ((TextView) a.findViewById(R.id.mp_title)).getText().toString());
        ViewGroup root = (ViewGroup) a.findViewById(R.id.root_layout);
        // The title bar and the web page below it, nothing else.
        assertEquals(2, root.getChildCount());
        assertNotNull(a.findViewById(R.id.webview_layout));
        // Here the title bar's extra button is removed outright, not just hidden.
        assertEquals(View.GONE, a.findViewById(R.id.diy).getVisibility());

        a.findViewById(R.id.mp_back).performClick();
        assertTrue(a.isFinishing());
    }
}
