/*
 * Reads MIUI properties and switches the status bar to transparent on MIUI V6 devices. The three
 * getters share one lazily created BuildProperties instance and return null when reading it fails.
 * steepStatusBar uses getMIUIVersionName to decide whether to apply the window flag, and records
 * the outcome and the status bar height in MyApplication.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.util.Log;
import android.view.Window;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.internal.ModelHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XiaoMiUtils {

    private static final String            KEY_MIUI_VERSION_CODE    = "ro.miui.ui.version.code";
    private static final String            KEY_MIUI_VERSION_NAME    = "ro.miui.ui.version.name";
    private static final String            KEY_MIUI_INTERNAL_STORAGE     = "ro.miui.internal.storage";
    /**
     * Shared by all three getters and created on the first call. If newInstance throws, it stays
     * null, so the next call tries again.
     */
    private static BuildProperties mBuildProperties;

    /**
     * 获取当前手机的rom版本名称
     */
    public final static String getMIUIVersionName() {
        String str = null;
        try {
            if(mBuildProperties == null){
                mBuildProperties = BuildProperties.newInstance();
            }
            // On IOException the catch below only logs the error, so the caller gets null and must
            // handle it.
            str = mBuildProperties.getProperty(KEY_MIUI_VERSION_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("mdev", "读取系统的build.prop文件出错::xiaomiutils::line23");
        }
        return str;

    }

    /**
     * 获取手机存储相关信息
     */
    public final static String getMIUIVersionStorage() {
        String str = null;
        try {
            if(mBuildProperties == null){
                mBuildProperties = BuildProperties.newInstance();
            }
            str = mBuildProperties.getProperty(KEY_MIUI_INTERNAL_STORAGE);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("mdev", "读取系统的build.prop文件出错::xiaomiutils::line36");
        }
        return str;

    }

    /**
     * Works the same way as getMIUIVersionName, with null on a read failure.
     */
    public final static String getMIUIVersionCode() {
        String str = null;
        try {
            if(mBuildProperties == null){
                mBuildProperties = BuildProperties.newInstance();
            }
            str = mBuildProperties.getProperty(KEY_MIUI_VERSION_CODE);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("mdev", "读取系统的build.prop文件出错::xiaomiutils::line49");
        }
        return str;

    }

    /**
     * 设置小米状态栏沉浸（透明）
     */
    public static void steepStatusBar(boolean steep,Activity activity) {
        // When steep is false nothing is changed, not even the steep state stored in
        // MyApplication.
        if(steep){
            MyApplication myApplication = MyApplication.getInstance();

            // Only the name "v6", in any letter case, matches. A null name from a failed read
            // takes the else branch.
            if(activity != null && ModelHelper.isXIAOMI() && "v6".equalsIgnoreCase(XiaoMiUtils.getMIUIVersionName())){  //当前型号是小米 且 小米的miui版本是V6
                // The steep state is recorded as true before the reflection below runs, so it
                // stays true even if that reflection fails.
                myApplication.setStatusBarSteep(steep);

                // The height is measured only while the stored value is zero or negative, so later
                // calls reuse the first measurement.
                if (myApplication.getStatusBarHeight() <= 0) {
                    myApplication.setStatusbarHeight( DeviceInformation.getStatusBarHeight(activity));
                }

                Window window = activity.getWindow();
                Class clazz = window.getClass();

                try {
                    // The MIUI window class and its flag constant are looked up by reflection. On
                    // other systems this throws, and the exception is only printed.
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field transparentField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
                    int transparentFlag = transparentField.getInt(layoutParams);
                    Field darkModeField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    int darkModeFlag = darkModeField.getInt(layoutParams);
                    Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                    setExtraFlags.invoke(window,transparentFlag,transparentFlag); // 状态栏透明
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }else {
                // Records that steep mode is off for any activity, device or version that does not
                // match.
                myApplication.setStatusBarSteep(false);
            }

        }
    }
}
