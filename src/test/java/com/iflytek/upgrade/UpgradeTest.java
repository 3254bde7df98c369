package com.iflytek.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.control.dialog.AskUpdateDlg;
import com.iflytek.ui.AppRun;
import com.iflytek.ui.ScreenTestBase;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The update check from the home's mine tab against the stand-in: the newer version its catalogue
 * lists is offered, and the app's own path downloads that version's package and hands the saved
 * file to the installer.
 */
public class UpgradeTest extends ScreenTestBase {

    @Test
    public void checkOffersNewerVersionAndSavesItsPackage() throws Exception {
        Activity home = AppRun.goHome();
        // The tab's page is given a second to load before the check is tapped.
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1000);
        home.findViewById(R.id.check_update_layout).performClick();
        // The dialog appears only after the server answers, so poll for up to 10 s.
        AppRun.waitFor("update offered", 10000, () -> AppRun.shownDialog() instanceof AskUpdateDlg);
        Dialog ask = AppRun.shownDialog();
        assertEquals("发现新版本1.1", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.dlg_ok).performClick();

        // downloaded by the app's own services, then opened with the package installer
        final Intent[] install = new Intent[1];
        // getNextStartedActivity pops each started intent, so the install intent is caught
        // whenever it arrives. The one-element array lets the lambda store it.
        AppRun.waitFor("package saved", 20000, () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The MIME type the package installer handles.
            if (i != null && "application/vnd.android.package-archive".equals(i.getType())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The file handed to the installer must match the served package byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/ringserver/media/voiceshow1.1.apk").toPath()),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }
}
