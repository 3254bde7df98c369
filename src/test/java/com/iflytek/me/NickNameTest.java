package com.iflytek.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.StandInLogin;
import com.iflytek.StandInServer;
import com.iflytek.ui.App;
import com.iflytek.ui.ModifyNickNameActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ringserver.RingServer;

/** Changing the nickname of the logged-in user; punctuation typed in is dropped, a long name cut. */
@RunWith(RobolectricTestRunner.class)
public class NickNameTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(a);
        StandInLogin.login(a, "13800003333");
    }

    @After
    public void tearDown() {
        StandInLogin.logout();
        RingServer.stop();
    }

    @Test
    public void changesNickname() throws Exception {
        final ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.edit_user_nickname);
        // 12 at most, a Chinese character counting 1 and two ASCII characters 1: cut with a tip
        edit.setText("一二三四五六七八九十abcdef");
        assertEquals("一二三四五六七八九十abcd", edit.getText().toString());
        assertEquals(String.format(activity.getString(R.string.max_input_tip), 12), ShadowToast.getTextOfLatestToast());
        edit.setText("铃声,达人!");
        assertEquals("铃声达人", edit.getText().toString());

        TextView save = activity.findViewById(R.id.right_btn);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        StandInServer.waitFor(() -> activity.isFinishing());
        assertEquals("铃声达人", App.getInstance().getConfig().getNickName());
    }
}
