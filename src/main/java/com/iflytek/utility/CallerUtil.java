package com.iflytek.utility;

/**
 * 手机号码显示辅助
 */
public class CallerUtil {

    /**
     * 显示用的号码：11位号码隐藏中间4位，如 138****5678；其他长度原样返回
     */
    public static String getShowCaller(String caller) {
        // A null number is returned as null.
        if (caller == null || caller.length() != 11) {
            return caller;
        }
        // Keeps indexes 0-2 and 7-10, so the masked number is still 11 characters long.
        return caller.substring(0, 3) + "****" + caller.substring(7);
    }
}
