package com.lanrato.riversdk.core.purchase.model;

/**
 * An order of a purchase: the server's order id, the SDK's own order id (the trans id of mode
 * "2"), the purchase it was made for and the product's local price.
 */
public class PurchaseOrder {
    private final PurchaseInfo purchaseInfo;
    private String orderId;
    private String sdkOrderId;
    private String purchaseMode;
    private PurchaseProductDetails productDetails;

    public PurchaseOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        this.orderId = orderId;
        this.purchaseInfo = purchaseInfo;
        this.productDetails = productDetails;
        this.purchaseMode = purchaseInfo == null ? null : purchaseInfo.getPurchaseMode();
    }

    public PurchaseInfo getPurchaseInfo() { return purchaseInfo; }

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getSdkOrderId() { return sdkOrderId; }

    public void setSdkOrderId(String sdkOrderId) { this.sdkOrderId = sdkOrderId; }

    public String getPurchaseMode() { return purchaseMode; }

    public void setPurchaseMode(String purchaseMode) { this.purchaseMode = purchaseMode; }

    public PurchaseProductDetails getProductDetails() { return productDetails; }

    public void setProductDetails(PurchaseProductDetails productDetails) { this.productDetails = productDetails; }
}
