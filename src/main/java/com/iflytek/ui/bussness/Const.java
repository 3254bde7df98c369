/*
 * Holds server return codes and turns them into decisions: whether a ring business is unsupported,
 * and which open type a registration-needed code asks for.
 */
package com.iflytek.ui.bussness;

public class Const {

    public static final String NEED_REG_RING = "7010";

    public static final String NEED_REG_DIY_RING = "7011";

    public static final String NEED_REG_BOTH = "7019";

    public static final String RING_BUSSNESS_NOT_AVAILABLE = "3010";

    public static final String RING_NOT_SUPPORT_SET_COLORRING = "3100";

    public static final String NEED_BIND_CALLER = "1501";

    public static final String SCRIPT_REMOVED = "7023";

    public static final String NEED_CHECK = "7021";

    public static final String OPEN_DIY_WAIT = "5014";

    /**
     * Returns true only for codes "3010" and "3100". A null code gives false, because equals is
     * called on the constants.
     */
    public static boolean isNotSupportted(String errCode) {
        if (RING_BUSSNESS_NOT_AVAILABLE.equals(errCode)
                || RING_NOT_SUPPORT_SET_COLORRING.equals(errCode)) {
            return true;
        }
        return false;
    }

    /**
     * Maps "7010" to 1, "7011" to 2 and "7019" to 3. A null, empty or any other code, e.g. "3010",
     * yields 0.
     */
    public static int getOpenTypeFromReturnCode(String returnCode) {
        int openType = 0;
        if (returnCode == null || returnCode.length() == 0) {
            return openType;
        }
        if (returnCode.equals(Const.NEED_REG_RING)) {
            openType = 1;
        } else if (returnCode.equals(Const.NEED_REG_DIY_RING)) {
            openType = 2;
        } else if (returnCode.equals(Const.NEED_REG_BOTH)) {
            openType = 3;
        }
        return openType;
    }
}
