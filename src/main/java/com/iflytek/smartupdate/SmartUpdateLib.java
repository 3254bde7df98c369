/*
 * Exposes one native routine that takes three file paths and returns an int, backed by the bspatch
 * library loaded when the class initializes.
 */
package com.iflytek.smartupdate;

/******************************************************************************
 * NDK封装类
 *
 *****************************************************************************/
public class SmartUpdateLib {
    static {
        System.loadLibrary("bspatch");
    }

    public static native int applypatch(String originalfn, String patchfn, String resultfn);
}
