package com.lanrato.riversdk.core.monitor;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Tracks what players do in the SDK's web pages. This edition stores no operations across runs,
 * so at start there is nothing left over to report.
 */
public class WebOperationTrackManager {
    private static final WebOperationTrackManager INSTANCE = new WebOperationTrackManager();

    public static WebOperationTrackManager getInstance() {
        return INSTANCE;
    }

    public void reportExistedOperations() {
        LogHelper.d("WebOperationTrackManager", "no stored web operations to report");
    }
}
