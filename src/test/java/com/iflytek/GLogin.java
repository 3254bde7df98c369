package com.iflytek;

import android.app.Activity;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.App;
import com.iflytek.ui.login.LoginManager;

/** Test support for part G: logs in a phone number against the stand-in, as the login dialog does. */
public final class GLogin {
    /** Held as the login dialog holds its manager: the request keeps only a soft reference to it. */
    private static LoginManager sManager;

    private GLogin() {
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
        GServer.waitFor(() -> done[0]);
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
