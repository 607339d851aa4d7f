/*
 * Keeps the values in a HashMap behind the instance lock; the bool getters go through
 * getStringData, so they take that lock too.
 */
package com.lanrato.riversdk.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of string values under string keys, such as the game's config.
 */
public class DataBundle {
    private final Map<String, String> data = new HashMap<>();

    public synchronized void putStringData(String key, String value) {
        data.put(key, value);
    }

    public synchronized String getStringData(String key) {
        return data.get(key);
    }

    /**
     * A key stored with a null value also gives the default.
     */
    public synchronized String getStringData(String key, String defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolData(String key) {
        return getBoolData(key, false);
    }

    public boolean getBoolData(String key, boolean defaultValue) {
        String value = getStringData(key);
        // parseBoolean is true only for "true" in any case, so a stored "yes" or "1" gives false,
        // not the default; the default applies only to an absent key.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
