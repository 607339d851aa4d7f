/*
 * Callback for the order-id request. It holds the purchase's info and product details from
 * construction time, and on success asks the PurchaseRequestBase helper to build a PurchaseOrder
 * from the returned id. Errors and failures go to the listener as they came.
 */
package com.lanrato.riversdk.global.purchase.request2;

import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.utils.PurchaseRequestBase;

/**
 * Turns the server's order id into the purchase's order for the caller's listener; the request
 * helper that asked for it makes the order.
 */
public class SDKOrderIdListener implements PurchaseCallback<String> {
    /**
     * Builds the order; this class only supplies the inputs.
     */
    private final PurchaseRequestBase requestUtils;
    private final PurchaseInfo purchaseInfo;
    private final PurchaseProductDetails productDetails;
    private final PurchaseResultListener<PurchaseOrder> listener;

    /**
     * All four values are fixed here, so one instance serves one order request.
     */
    public SDKOrderIdListener(PurchaseRequestBase requestUtils, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
                              PurchaseResultListener<PurchaseOrder> listener) {
        this.requestUtils = requestUtils;
        this.purchaseInfo = purchaseInfo;
        this.productDetails = productDetails;
        this.listener = listener;
    }

    /**
     * The status code is ignored. The order is built from the server's id plus the info and
     * details captured at construction.
     */
    @Override
    public void onSuccess(int statusCode, String orderId) {
        listener.onSuccess(requestUtils.createOrder(orderId, purchaseInfo, productDetails));
    }

    /**
     * Error and failure codes reach the listener unchanged.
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
