package com.iflytek.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ringserver.RingServer;

/**
 * Runs the app as a user would under Robolectric, against the server stand-in: starts the stand-in
 * and points the app at it, launches the manifest's launcher activity, lets the main looper and
 * the app's own threads run, starts the services the app asks for, and saves screens as PNGs.
 */
public final class AppRun {
    /** Folder the screens go to (README names it). */
    static final File SCREENS = new File(System.getProperty("voiceshow.screens", "target/screens"));

    private AppRun() {
    }

    /** Starts the stand-in on a free port and points the app's base address at it. */
    static String startServer() throws IOException {
        // The app reads its base address once per class loader, so every run in this JVM keeps
        // the port the first one chose.
        String set = System.getProperty("voiceshow.base_url");
        // 0 when no earlier run set a base address.
        int port = 0;
        if (set != null && set.startsWith("http://127.0.0.1:")) {
            port = Integer.parseInt(set.substring("http://127.0.0.1:".length(), set.indexOf('/', 17)));
        }
        String base = RingServer.start(port);
        // Stored so that later runs in this JVM find the same port.
        System.setProperty("voiceshow.base_url", base);
        return base;
    }

    /** The phone is on Wi-Fi, connected. */
    static void onWifi() {
        Context c = RuntimeEnvironment.getApplication();
        ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The phone has no network. */
    static void offline() {
        Context c = RuntimeEnvironment.getApplication();
        ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The manifest's launcher activity, as the launcher would start it (the phone's storage mounted). */
    static ActivityController<? extends Activity> launch() throws Exception {
        // Mounted storage with half its blocks free, so the app's storage checks pass.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                262144, 131072, 131072);
        Context c = RuntimeEnvironment.getApplication();
        // Null if the manifest has no launcher activity; the next line then throws.
        Intent launcher = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup();
    }

    /**
     * From the launcher activity to the home screen, as a user starts the app: the config from the
     * stand-in, the notice of a copy not signed by the maker closed, the home screen up.
     */
    public static Activity goHome() throws Exception {
        return goHome(true);
    }

    /** The same with the phone on Wi-Fi, or with no network at all. */
    static Activity goHome(boolean online) throws Exception {
        if (online) {
            onWifi();
        } else {
            offline();
        }
        final Activity splash = launch().get();
        if (online) {
            // Also stops if the splash has already moved on, since the config may not be refreshed
            // then.
            waitFor("config", 20000, () -> App.getInstance().isConfigIsNew()
                    || shadowOf(splash).peekNextStartedActivity() != null);
        } else {
            idle(1500);
        }
        // The notice may not appear at all.
        Dialog warn = shownDialog();
        if (warn != null) {
            warn.dismiss();
        }
        waitFor("home screen", 15000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = next(splash).get();
        // Lets the home screen finish loading before it is returned.
        idle(1500);
        return home;
    }

    /** The toast shown last, or null. */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // Null for a toast with its own view; its text views are then joined in view order.
        String s = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (s == null && t.getView() != null) {
            android.view.View v = t.getView();
            java.util.List<android.widget.TextView> tvs = new java.util.ArrayList<android.widget.TextView>();
            collect(v, tvs);
            StringBuilder b = new StringBuilder();
            for (android.widget.TextView tv : tvs) {
                b.append(tv.getText());
            }
            s = b.toString();
        }
        return s;
    }

    private static void collect(android.view.View v, java.util.List<android.widget.TextView> out) {
        if (v instanceof android.widget.TextView) {
            out.add((android.widget.TextView) v);
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Lets time pass: the main looper runs its due messages while the app's threads work. */
    public static void idle(long ms) {
        // Real time; a pass runs even for 0 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            // The looper clock moves 50 ms a pass while a pass takes about 10 ms of real time, so
            // delayed messages come due faster than real time.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // Starts go out on each pass, so a service is running before the app waits on it.
            startRequestedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // sleep clears the interrupt flag, so the caller only sees the early return.
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Lets time pass until the condition holds; fails after the given real time plus the app's
     * 30 s read timeout, since the app's request pool outlives a test and may still be busy with
     * an earlier test's request.
     */
    public static void waitFor(String what, long ms, Callable<Boolean> cond) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once.
        long end = System.currentTimeMillis() + ms + 30000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(30);
        }
    }

    /** The services running in the application, one each, as the system keeps them. */
    private static final Map<Class<?>, ServiceController<?>> SERVICES = new HashMap<>();
    private static android.app.Application sServicesApp;

    /** The running service of the class, created first if it is not running yet. */
    private static <T extends Service> ServiceController<T> service(Class<T> cls, Intent i) {
        // Each test runs a new application; controllers from an earlier one are dropped.
        if (sServicesApp != RuntimeEnvironment.getApplication()) {
            SERVICES.clear();
            sServicesApp = RuntimeEnvironment.getApplication();
        }
        @SuppressWarnings("unchecked")
        ServiceController<T> c = (ServiceController<T>) SERVICES.get(cls);
        if (c == null) {
            c = Robolectric.buildService(cls, i).create();
            SERVICES.put(cls, c);
        }
        return c;
    }

    /** Starts the services the app asked for, as the system would: a running one gets the start again. */
    static void startRequestedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent i;
        while ((i = app.getNextStartedService()) != null) {
            ComponentName cn = i.getComponent();
            // Implicit intents name no class and are skipped.
            if (cn == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
                // Every start uses start id 1.
                service(cls, i).withIntent(i).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The player service the application binds, handed to its connection as the system would. */
    public static com.iflytek.player.PlayerService bindPlayer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.iflytek.player.PlayerService service = service(com.iflytek.player.PlayerService.class,
                new Intent(app, com.iflytek.player.PlayerService.class)).get();
        // The binder comes from the same instance that startRequestedServices starts.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, com.iflytek.player.PlayerService.class),
                service.onBind(new Intent(app, com.iflytek.player.PlayerService.class)));
        com.iflytek.ui.helper.PlayerHelper.getPlayer(null);
        // waitFor idles the main looper, which delivers the connection.
        waitFor("player bound", 5000, () -> com.iflytek.ui.helper.PlayerHelper.getPlayer(null) == service);
        return service;
    }

    /** The activity the given one started last, brought up as the system would. */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        // Takes the intent off the queue; goHome only peeks, so the intent is still here when next
        // is called.
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** The dialog showing on top, if any. */
    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed.
        return d != null && d.isShowing() ? d : null;
    }

    /** Draws the window's views into a PNG named name.png in the screens folder. */
    static File savePng(View root, String name) throws IOException {
        SCREENS.mkdirs();
        // A view never laid out has width and height 0; 360 by 640 is used then.
        int w = root.getWidth() > 0 ? root.getWidth() : 360;
        int h = root.getHeight() > 0 ? root.getHeight() : 640;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // White under the views, so transparent areas do not come out clear in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File f = new File(SCREENS, name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        // The stream is closed even if compress throws.
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return f;
    }

    static File savePng(Activity a, String name) throws IOException {
        return savePng(a.getWindow().getDecorView(), name);
    }
}
