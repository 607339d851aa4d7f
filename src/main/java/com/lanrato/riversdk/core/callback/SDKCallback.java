package com.lanrato.riversdk.core.callback;

/**
 * A callback the game registers for one of the SDK's results.
 */
public interface SDKCallback extends SDKCallbackHandler {
}
