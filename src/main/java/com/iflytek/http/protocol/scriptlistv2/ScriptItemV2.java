/*
 * Defines three int type codes for script items: text is 1, record is 2 and audio is 3.
 */
package com.iflytek.http.protocol.scriptlistv2;

public class ScriptItemV2 {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_AUDIO = 3;
}
