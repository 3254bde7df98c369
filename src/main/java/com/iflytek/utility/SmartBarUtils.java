package com.iflytek.utility;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Support for the SmartBar, the bottom action bar some phones have in place of navigation keys.
 * The device reports it through a static Build.hasSmartBar() that the plain SDK lacks.
 */
public class SmartBarUtils {

    public static boolean hasSmartBar() {
        try {
            // Looked up by reflection because only those devices' Build has this method; on other
            // devices getMethod throws and the result is false.
            Method m = Build.class.getMethod("hasSmartBar");
            // A null or non-Boolean return also ends in the catch and gives false.
            return ((Boolean) m.invoke(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts the activity's action items on the SmartBar. Must run before the content view is set.
     */
    public static void initSmartBar(Activity activity) {
        if (activity != null && hasSmartBar()) {
            activity.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }
    }
}
