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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
        home.findViewById(R.id.tab_4_view).performClick();
        AppRun.idle(1000);
        home.findViewById(R.id.check_update_layout).performClick();
        AppRun.waitFor("update offered", 10000, () -> AppRun.shownDialog() instanceof AskUpdateDlg);
        Dialog ask = AppRun.shownDialog();
        assertEquals("发现新版本1.1", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.dlg_ok).performClick();

        // downloaded by the app's own services, then opened with the package installer
        final Intent[] install = new Intent[1];
        AppRun.waitFor("package saved", 20000, () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && "application/vnd.android.package-archive".equals(i.getType())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertArrayEquals(Files.readAllBytes(new File("stubs/ringserver/media/voiceshow1.1.apk").toPath()),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    /**
     * The update package's download breaks off half-way once (the connection is reset): the
     * service's retry fetches it again and the saved file is the package, without the bytes of the
     * broken try.
     */
    @Test
    public void brokenDownloadIsRetriedIntoAnIntactPackage() throws Exception {
        final byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread serve = new Thread(() -> {
            for (int n = 0; !server.isClosed(); n++) {
                try (Socket s = server.accept()) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    for (String l = r.readLine(); l != null && !l.isEmpty(); l = r.readLine()) {
                    }
                    OutputStream o = s.getOutputStream();
                    o.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\nConnection: close\r\n\r\n").getBytes());
                    o.write(apk, 0, n == 0 ? apk.length / 2 : apk.length);
                    o.flush();
                    if (n == 0) {
                        Thread.sleep(1000);
                        s.setSoLinger(true, 0);
                    }
                } catch (Exception e) {
                }
            }
        });
        serve.setDaemon(true);
        serve.start();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                    262144, 131072, 131072);
            File saved = new File(app.getCacheDir(), "update.apk");
            DownloadService.setUrlAndSavePath("http://127.0.0.1:" + server.getLocalPort() + "/update.apk",
                    saved.getPath());
            app.startService(new Intent(app, DownloadService.class));
            AppRun.waitFor("package saved", 20000, () -> {
                for (Intent i : shadowOf(app).getBroadcastIntents()) {
                    if (DownloadService.DOWNLOAD_COMPLETE.equals(i.getAction())) {
                        return true;
                    }
                }
                return false;
            });
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        } finally {
            server.close();
        }
    }
}
