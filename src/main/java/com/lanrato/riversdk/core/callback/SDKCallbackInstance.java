/*
 * One shared instance maps each result type to at most one callback, and registering a type again
 * replaces the callback registered before.
 */
package com.lanrato.riversdk.core.callback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the callbacks that the game registers, one for each type of result.
 */
public class SDKCallbackInstance {
    private static final SDKCallbackInstance INSTANCE = new SDKCallbackInstance();
    private final Map<SDKCallbackType, SDKCallback> callbacks = new EnumMap<>(SDKCallbackType.class);

    public enum SDKCallbackType {
        INIT, LOGIN, SWITCH, PURCHASE
    }

    public static SDKCallbackInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Gives null for a type with no registered callback; both methods lock the instance, so a
     * callback set on one thread is seen by a read on another.
     */
    public synchronized SDKCallbackHandler getCallback(SDKCallbackType type) {
        return callbacks.get(type);
    }

    public synchronized void setCallback(SDKCallbackType type, SDKCallback callback) {
        callbacks.put(type, callback);
    }
}
