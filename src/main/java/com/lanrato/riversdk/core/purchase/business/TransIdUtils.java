package com.lanrato.riversdk.core.purchase.business;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.UUID;

/**
 * Makes the SDK's own id of a purchase, which mode "2" sends to the server as sdkOrderId.
 */
public class TransIdUtils {

    public static String createTransId(PurchaseInfo info) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
