/*
 * Two ring type codes, held as string values rather than ints.
 */
package com.iflytek.http.protocol;

public class RingType {
    public static final String RINGTYPE_ALL = "0";
    public static final String RINGTYPE_KURING = "1";
}
