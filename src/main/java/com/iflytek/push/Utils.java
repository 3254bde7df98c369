package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送绑定信息的本地记录：记下已绑定推送账号的用户id
 */
public class Utils {

    private static final String PREF_NAME = "com.iflytek.push";
    private static final String KEY_BIND_USERID = "bind_userid";

    /**
     * 是否已经把推送账号绑定到用户
     */
    public static boolean hasBind(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String userId = sp.getString(KEY_BIND_USERID, null);
        // A missing or empty id counts as not bound.
        return userId != null && userId.length() > 0;
    }

    /**
     * 记录推送账号已绑定的用户id
     */
    public static void setBindUserId(Context context, String userId) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so hasBind sees the new id once this returns. An empty id
        // reads back as not bound.
        sp.edit().putString(KEY_BIND_USERID, userId).commit();
    }
}
