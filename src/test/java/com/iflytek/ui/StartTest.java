package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.iflytek.config.Tab;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.voiceshow.R;

import org.junit.Test;

/**
 * The start: the server stand-in, then the manifest's launcher activity through the app's own
 * MyApplication, up to the home screen with the tabs the config names. Saves a PNG of each screen
 * it shows into target/screens (or the folder the voiceshow.screens property names).
 */
public class StartTest extends ScreenTestBase {

    @Test
    public void startsToHomeWithConfiguredTabs() throws Exception {
        AppRun.onWifi();
        final Activity splash = AppRun.launch().get();
        assertTrue(splash instanceof SplashActivity);
        AppRun.idle(300);
        AppRun.savePng(splash, "01_splash");

        // The config comes from the stand-in; a copy not signed by the maker gets a warning the
        // user closes, after which the app goes on to the home screen.
        AppRun.waitFor("config", 20000, () -> App.getInstance().isConfigIsNew()
                || shadowStarted(splash));
        // Null when no warning was shown; the test then just goes on.
        Dialog warn = AppRun.shownDialog();
        if (warn != null) {
            AppRun.savePng(warn.getWindow().getDecorView(), "02_splash_notice");
            warn.dismiss();
        }
        AppRun.waitFor("home screen", 10000, () -> shadowStarted(splash));
        Activity home = AppRun.next(splash).get();
        assertTrue(home instanceof HomeTabFragmentActivity);
        AppRun.idle(1500);
        AppRun.savePng(home, "03_home");

        // The four tabs tab_config.xml names are shown, and each opens its page.
        String[] names = { "精选", "剪辑", "分类", "我的" };
        int[] tabText = { R.id.tab_1_tx, R.id.tab_2_tx, R.id.tab_3_tx, R.id.tab_4_tx };
        int[] tabView = { R.id.tab_1_view, R.id.tab_2_view, R.id.tab_3_view, R.id.tab_4_view };
        // The config may name more than four tabs, but only the first four have views.
        assertTrue(MyApplication.tabs.size() >= 4);
        for (int i = 0; i < 4; i++) {
            TextView tv = (TextView) home.findViewById(tabText[i]);
            assertEquals(names[i], tv.getText().toString());
            assertEquals(View.VISIBLE, tv.getVisibility());
        }
        // Tab 0 is the page shown on start; each other tab is clicked and checked in turn.
        for (int i = 1; i < 4; i++) {
            home.findViewById(tabView[i]).performClick();
            AppRun.idle(1500);
            Fragment page = ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentByTag(MyApplication.tabs.get(i).id);
            assertNotNull(page);
            assertEquals(Tab.getFragment(MyApplication.tabs.get(i).id).getClass(), page.getClass());
            assertTrue(page.isVisible());
            // Saved as 04 to 06, after the first three screens.
            AppRun.savePng(home, "0" + (3 + i) + "_tab_" + MyApplication.tabs.get(i).id);
        }

        // The splash images the stand-in names were fetched and downloaded on this start; the
        // next start shows them.
        final Activity again = AppRun.launch().get();
        AppRun.idle(1000);
        AppRun.savePng(again, "07_splash_image");
        assertNotNull(new SplashImageManager(again).getValidEntry());
    }

    private static boolean shadowStarted(Activity a) {
        // Peek leaves the intent queued, so AppRun.next can still take the started screen
        // afterwards.
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null;
    }
}
