/*
 * Receives a status code and the SDK's string-to-string results.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

public interface SDKCallbackHandler {
    void onResult(int statusCode, Map<String, String> resultMap);
}
