/*
 * Whitespace is ignored here: null, "" and "  " all count as empty.
 */
package com.lanrato.riversdk.common.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
