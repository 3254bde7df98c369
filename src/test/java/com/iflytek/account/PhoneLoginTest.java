package com.iflytek.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.widget.EditText;

import com.iflytek.StandInLogin;
import com.iflytek.StandInServer;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SMSInterceptManager;
import com.iflytek.utility.InMemoryProvider;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ringserver.RingServer;

/** Logging in with a phone number and the code read back from the incoming SMS. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private Activity activity;
    private boolean loggedIn;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInLogin.logout();
        Robolectric.buildContentProvider(InMemoryProvider.class).create("sms");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().initScreenParam(activity);
        SMSInterceptManager.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        StandInLogin.logout();
        SMSInterceptManager.getInstance().unInit();
        RingServer.stop();
    }

    private Dialog showDialog() {
        PhoneLoginDialog dlg = new PhoneLoginDialog(activity,
                PhoneLoginDialog.DIALOG_TYPE_NORMAL_LOGIN_INCLIENT,
                new PhoneLoginDialog.PhoneLoginStatusListener() {
                    public void onSuccess() {
                        loggedIn = true;
                    }

                    public void onFailed(LoginResult result) {
                    }

                    public void onCancel() {
                    }

                    public void onSkip() {
                    }
                });
        dlg.show();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void logsInWithCodeFromSms() throws Exception {
        Dialog d = showDialog();
        ((EditText) d.findViewById(R.id.input_caller_numedit)).setText("13800001111");
        d.findViewById(R.id.input_caller_get_code_again_btn).performClick();
        StandInServer.waitFor(() -> activity.getString(R.string.get_randomcode_success)
                .equals(ShadowToast.getTextOfLatestToast()));

        // the code arrives by SMS and is filled in
        ContentValues sms = new ContentValues();
        sms.put("address", "10690000");
        sms.put("body", "您的登录验证码是482915，请勿告诉他人");
        sms.put("date", System.currentTimeMillis());
        activity.getContentResolver().insert(SMSInterceptManager.SMS_INBOX_URI, sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText code = d.findViewById(R.id.input_caller_codeedit);
        assertEquals("482915", code.getText().toString());

        d.findViewById(R.id.dlg_ok).performClick();
        StandInServer.waitFor(() -> loggedIn);
        assertTrue(App.getInstance().getConfig().isLogin());
        assertEquals("13800001111", App.getInstance().getConfig().getCaller());
    }

    @Test
    public void malformedNumberIsRefused() throws Exception {
        Dialog d = showDialog();
        ((EditText) d.findViewById(R.id.input_caller_numedit)).setText("1380000");
        ((EditText) d.findViewById(R.id.input_caller_codeedit)).setText("482915");
        d.findViewById(R.id.input_caller_get_code_again_btn).performClick();
        assertEquals(activity.getString(R.string.please_input_correct_phonenum), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.dlg_ok).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(loggedIn);
        assertFalse(App.getInstance().getConfig().isLogin());
        assertTrue(d.isShowing());
    }
}
