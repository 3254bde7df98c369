package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.StandInLogin;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ringserver.RingServer;

/**
 * The mine tab of a logged-in user, reached from the home: the number shown, logging out; a ring
 * picked as colour ring by a user who has none asks to open the service first.
 */
public class MineTabTest extends ScreenTestBase {

    @After
    public void tearDown() {
        StandInLogin.logout();
    }

    /** The home with the Mine tab shown, of a user logged in with the number. */
    private static Activity mineTab(String caller) throws Exception {
        Activity home = AppRun.goHome();
        StandInLogin.login(home, caller);
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1500);
        return home;
    }

    @Test
    public void showsUserAndLogsOut() throws Exception {
        Activity home = mineTab("13800004444");
        TextView caller = home.findViewById(R.id.cur_caller);
        assertTrue(caller.getText().toString().contains("13800004444"));

        home.findViewById(R.id.logout_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dlg_ok).performClick();
        assertFalse(App.getInstance().getConfig().isLogin());
        assertEquals(home.getString(R.string.ring), caller.getText().toString());
    }

    /**
     * From the colour-ring row's 设置 the user picks a ring: the opening dialog names it; once the
     * operator has opened the service, 确认开通 sets the ring and the success tip names it.
     */
    @Test
    public void colourRingOfferNamesTheRing() throws Exception {
        Activity home = mineTab("13800006666");
        View set = home.findViewById(R.id.set_colorring);
        assertTrue(set.isShown());
        set.performClick();
        Activity pick = AppRun.next(home).get();
        final ListView rings = ((PullToRefreshListView) pick.findViewById(R.id.ring_list)).getRefreshableView();
        AppRun.waitFor("rings", 10000, () -> BrowseTest.rows(rings) > 0
                && rings.getChildCount() > rings.getHeaderViewsCount());
        View row = rings.getChildAt(rings.getHeaderViewsCount());
        String title = ((TextView) row.findViewById(R.id.ring_name)).getText().toString();
        assertEquals("春天的早晨", title);
        View choose = row.findViewById(R.id.select);
        assertTrue(choose.isShown());
        choose.performClick();
        AppRun.waitFor("opening dialog", 10000, () -> AppRun.shownDialog() != null
                && AppRun.shownDialog().findViewById(R.id.open_ring_only_desc) != null);
        Dialog d = AppRun.shownDialog();
        AppRun.savePng(d.getWindow().getDecorView(), "open_ring_dialog");
        assertEquals("设置为彩铃", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("“" + title + "”需开通彩铃后才能设置为彩铃",
                ((TextView) d.findViewById(R.id.open_ring_only_desc)).getText().toString());

        RingServer.setColorRingUser("13800006666", true);
        d.findViewById(R.id.dlg_ok).performClick();
        AppRun.waitFor("success tip", 10000, () -> AppRun.shownDialog() != null
                && AppRun.shownDialog().findViewById(R.id.tipdlgtip) != null);
        assertEquals("开通彩铃成功，“" + title + "”已设为彩铃",
                ((TextView) AppRun.shownDialog().findViewById(R.id.tipdlgtip)).getText().toString());
    }
}
