package com.lanrato.riversdk.core.purchase.model;

/**
 * A purchase as the store reports it: the store's order id, the product, the signed purchase data
 * with its signature, and the developer payload given when buying.
 */
public class StorePurchaseData {
    private final String orderId;
    private final String productId;
    private final String originPurchaseData;
    private final String signature;
    private final String developerPayload;

    public StorePurchaseData(String orderId, String productId, String originPurchaseData, String signature, String developerPayload) {
        this.orderId = orderId;
        this.productId = productId;
        this.originPurchaseData = originPurchaseData;
        this.signature = signature;
        this.developerPayload = developerPayload;
    }

    public String getOrderId() { return orderId; }

    public String getProductId() { return productId; }

    public String getOriginPurchaseData() { return originPurchaseData; }

    public String getSignature() { return signature; }

    public String getDeveloperPayload() { return developerPayload; }
}
