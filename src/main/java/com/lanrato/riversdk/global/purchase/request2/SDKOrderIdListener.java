package com.lanrato.riversdk.global.purchase.request2;

import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

/**
 * Turns the server's order id into the purchase's order for the caller's listener. The order's
 * SDK order id is the purchase's trans id.
 */
public class SDKOrderIdListener implements PurchaseCallback<String> {
    private final PurchaseInfo purchaseInfo;
    private final PurchaseProductDetails productDetails;
    private final PurchaseResultListener<PurchaseOrder> listener;

    public SDKOrderIdListener(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseResultListener<PurchaseOrder> listener) {
        this.purchaseInfo = purchaseInfo;
        this.productDetails = productDetails;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, String orderId) {
        PurchaseOrder order = new PurchaseOrder(orderId, purchaseInfo, productDetails);
        order.setSdkOrderId(purchaseInfo.getTransId());
        listener.onSuccess(order);
    }

    @Override
    public void onError(int errorCode, String msg) {
        listener.onError(errorCode, msg);
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        listener.onFailure(statusCode, msg);
    }
}
