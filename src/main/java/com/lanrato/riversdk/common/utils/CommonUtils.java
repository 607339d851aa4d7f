/*
 * Small helpers: JSON through one shared Gson, null-safe emptiness and equality checks for
 * strings, and the JSON text null for a missing object.
 */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class CommonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static boolean isEmpty(String text) {
        // Whitespace counts as content here, unlike in StringUtils.isEmpty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static String jsonToString(JSONObject json) {
        return json == null ? "null" : json.toString();
    }
}
