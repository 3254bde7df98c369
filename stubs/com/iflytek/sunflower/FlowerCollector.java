package com.iflytek.sunflower;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's analytics SDK (page/session/event collection). It keeps the settings
 * and counts what the app reports, in memory only; nothing is sent anywhere.
 */
public class FlowerCollector {

    public interface OnlineConfigListener {
        void onDataReceived(String config);
    }

    private static long sSessionContinueMillis;
    private static boolean sCaptureUncaughtException;
    private static boolean sPageMode;
    private static boolean sAutoLocation = true;
    private static String sCurrentPage;
    private static final Map<String, String> sParameters = new HashMap<String, String>();
    private static final Map<String, Integer> sEventCounts = new HashMap<String, Integer>();

    public static void setSessionContinueMillis(long millis) {
        sSessionContinueMillis = millis;
    }

    public static void setCaptureUncaughtException(boolean capture) {
        sCaptureUncaughtException = capture;
    }

    public static void openPageMode(boolean open) {
        sPageMode = open;
    }

    public static void setAutoLocation(boolean auto) {
        sAutoLocation = auto;
    }

    /** No online configuration can be had here: the listener, if any, gets nothing. */
    public static void updateOnlineConfig(Context context, OnlineConfigListener listener) {
    }

    public static void setParameter(String key, String value) {
        synchronized (sParameters) {
            sParameters.put(key, value);
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        sCurrentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(sCurrentPage)) {
            sCurrentPage = null;
        }
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        if (eventId == null) {
            return;
        }
        synchronized (sEventCounts) {
            Integer n = sEventCounts.get(eventId);
            sEventCounts.put(eventId, n == null ? 1 : n + 1);
        }
    }
}
