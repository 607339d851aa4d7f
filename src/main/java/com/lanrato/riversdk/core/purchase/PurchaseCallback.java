package com.lanrato.riversdk.core.purchase;

import java.util.Map;

/**
 * The end of a purchase chain: success, failure with its extra info, or cancel.
 */
public interface PurchaseCallback {
    void onSuccess(Object result);

    void onFailed(int errCode, String errMsg, Map<String, Object> extraInfo);

    void onCancel();
}
