package com.iflytek;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.App;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.voiceshow.R;

import org.robolectric.shadows.ShadowToast;

/** Test support: logs in a phone number against the stand-in, as the login dialog does. */
public final class StandInLogin {
    /** Held as the login dialog holds its manager: the request keeps only a soft reference to it. */
    private static LoginManager sManager;

    private StandInLogin() {
    }

    public static void login(Activity activity, String caller) throws Exception {
        final boolean[] done = {false};
        sManager = new LoginManager();
        sManager.login(activity, "1", caller, null, null, "482915", new LoginManager.LoginListener() {
            public void onStart() {
            }

            public void onError() {
            }

            public void onFailed(LoginResult result) {
            }

            public void onSuccess(LoginResult result, String extra) {
                done[0] = true;
            }
        });
        StandInServer.waitFor(() -> done[0]);
        if (!App.getInstance().getConfig().isLogin()) {
            throw new AssertionError("not logged in");
        }
    }

    /**
     * Logs in a phone number through the login dialog the app has shown: the number, the code
     * asked for and typed in, confirmed.
     */
    public static void login(final Dialog shown, String caller) throws Exception {
        ((EditText) shown.findViewById(R.id.input_caller_numedit)).setText(caller);
        shown.findViewById(R.id.input_caller_get_code_again_btn).performClick();
        StandInServer.waitFor(() -> shown.getContext().getString(R.string.get_randomcode_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) shown.findViewById(R.id.input_caller_codeedit)).setText("482915");
        shown.findViewById(R.id.dlg_ok).performClick();
        StandInServer.waitFor(() -> !shown.isShowing());
        if (!App.getInstance().getConfig().isLogin()) {
            throw new AssertionError("not logged in");
        }
    }

    /** Leaves no logged-in account behind for the tests that follow. */
    public static void logout() {
        App.getInstance().getConfig().setAccountInfo(null);
        App.getInstance().getConfig().setUserBussnessInfo(null);
    }
}
