package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.iflytek.GLogin;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab of a logged-in user, reached from the home: the number shown, logging out. */
public class MineTabTest extends ScreenTestBase {

    @After
    public void tearDown() {
        GLogin.logout();
    }

    @Test
    public void showsUserAndLogsOut() throws Exception {
        Activity home = AppRun.goHome();
        GLogin.login(home, "13800004444");
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1500);
        TextView caller = home.findViewById(R.id.cur_caller);
        assertTrue(caller.getText().toString().contains("13800004444"));

        home.findViewById(R.id.logout_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dlg_ok).performClick();
        assertFalse(App.getInstance().getConfig().isLogin());
        assertEquals(home.getString(R.string.ring), caller.getText().toString());
    }
}
