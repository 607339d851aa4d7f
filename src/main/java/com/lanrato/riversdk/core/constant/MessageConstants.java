package com.lanrato.riversdk.core.constant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageConstants {
    /**
     * The text shown for each error code that a server reply can carry.
     */
    public static final Map<Integer, String> ERROR_MESSAGES = new ConcurrentHashMap<>();
}
