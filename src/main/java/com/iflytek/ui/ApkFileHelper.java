/*
 * Looks for a package's installed APK under /data/app: first <package>.apk, then <package>-1.apk
 * through <package>-10.apk. It returns the first path that exists, or null when none does.
 */
package com.iflytek.ui;

import android.content.Context;

import java.io.File;

public class ApkFileHelper {
    public static final String findApkFileFromMem(Context c) {
        final String pac = c.getPackageName();
        return findApkFileFromMem(pac);
    }
    
    public static final String findApkFileFromMem(String packName) {
        String str = String.format("/data/app/%1$s.apk", packName);
        File f = new File(str);
        if (!f.exists()) {
            for (int i = 1; i < 11; i++) {
                str = String.format("/data/app/%1$s-%2$d.apk", packName, i);
                f = new File(str);
                if (f.exists()) {
                    return str;
                }
            }
            str = null;
            return str;    
        }
        return str;
    }
}
