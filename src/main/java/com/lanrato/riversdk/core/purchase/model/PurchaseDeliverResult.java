package com.lanrato.riversdk.core.purchase.model;

/**
 * A delivery the server confirmed, holding the store purchase that was delivered.
 */
public class PurchaseDeliverResult {
    private final StorePurchaseData purchaseData;

    public PurchaseDeliverResult(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    public StorePurchaseData getPurchaseData() { return purchaseData; }
}
