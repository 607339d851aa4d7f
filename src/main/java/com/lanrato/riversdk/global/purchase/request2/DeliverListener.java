/*
 * Sits between the delivery request and the caller. It turns a successful server answer into a
 * PurchaseDeliverResult and passes error and failure codes to the PurchaseResultListener
 * unchanged.
 */
package com.lanrato.riversdk.global.purchase.request2;

import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseDeliverResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * Turns the server's answer to a delivery into a delivery result for the caller's listener.
 */
public class DeliverListener implements PurchaseCallback<StorePurchaseData> {
    private final PurchaseResultListener<PurchaseDeliverResult> listener;

    public DeliverListener(PurchaseResultListener<PurchaseDeliverResult> listener) {
        this.listener = listener;
    }

    /**
     * The status code is dropped; only the purchase data goes into the result.
     */
    @Override
    public void onSuccess(int statusCode, StorePurchaseData purchaseData) {
        listener.onSuccess(new PurchaseDeliverResult(purchaseData));
    }

    /**
     * onError and onFailure stay separate so the caller can tell the two kinds of outcome apart.
     */
    @Override
    public void onError(int errorCode, String msg) {
        listener.onError(errorCode, msg);
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        listener.onFailure(statusCode, msg);
    }
}
