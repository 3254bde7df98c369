/*
 * Shortens strings to a length limit, measured either by TextCounter's counts or by plain
 * character count.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.TextCounter;

/**
 * 文本长度剪切工具类
 * 
 */
public class TextCutterHelper {

    /**
     * 按长度截取字符串, 大于length的字符串，会去掉超过部分字符串
     */
    public static String cutText(String text, int length) {
        // Text is returned unchanged if either TextCounter's count or its char length is within
        // the limit. Otherwise it is cut by chars: "abcdef" with length 4 becomes "abcd".
        if (text == null
                || TextCounter.countTextLength(text) <= length
                || text.length() <= length) {
            return text;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(text.substring(0, length));
            return sb.toString();
        }
    }

    /**
     * 按长度截取字符串, 大于length的字符串，会去掉超过部分字符串，末端加append
     * 
     * @return 末尾拼接字符串
     */
    public static String cutText(String text, int length, String append) {
        // The suffix is added only when the text is actually cut, so the result can be longer than
        // length by the suffix's size.
        if (text == null
                || TextCounter.countTextLength(text) <= length
                || text.length() <= length) {
            return text;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(text.substring(0, length));
            sb.append(append);
            return sb.toString();
        }
    }

    /**
     * 按长度截取字符串, 大于length的字符串，会去掉超过部分字符串；
     * flag为1时按中文长度计算，为2时按文本长度计算，其他按字符数计算
     */
    public static String cutText(String text, int length, int flag) {
        // Null or blank text is returned as-is. Flags 1 and 2 drop one trailing char at a time and
        // recount until the count fits. For example, if each char counted 2, a limit of 5 would
        // cut "abcdef" to "ab".
        if (text != null && text.trim().length() > 0) {
            int len = 0;
            if (flag == 1) {
                len = TextCounter.countTextLengthCN(text);
                while (len > length) {
                    text = text.substring(0, text.length() - 1);
                    len = TextCounter.countTextLengthCN(text);
                }
            } else if (flag == 2) {
                len = TextCounter.countTextLength(text);
                while (len > length) {
                    text = text.substring(0, text.length() - 1);
                    len = TextCounter.countTextLength(text);
                }
            } else if (text.length() > length) {
                text = text.substring(0, length);
            }
        }
        return text;
    }
}
