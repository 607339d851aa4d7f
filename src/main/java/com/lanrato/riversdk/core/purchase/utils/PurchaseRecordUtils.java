package com.lanrato.riversdk.core.purchase.utils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;

/**
 * Records what happened to purchases in the SDK's log: request errors and confirmed deliveries.
 */
public class PurchaseRecordUtils {
    private static final String TAG = "PurchaseRecord";

    public static void recordError(PurchaseInfo info, int errorCode, String msg) {
        LogHelper.e(TAG, "product " + (info == null ? null : info.getProductId()) + " error " + errorCode + ": " + msg);
    }

    public static void handleDeliverData(JSONObject data) {
        LogHelper.i(TAG, "delivered " + data);
    }
}
