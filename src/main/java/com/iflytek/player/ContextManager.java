/*
 * Returns the MyApplication instance as a Context, for code that has no Context of its own.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.ui.MyApplication;

public class ContextManager {
    public static final Context getGlobalContext() {
        return MyApplication.getInstance();
    }
}
