package com.lanrato.riversdk.core.purchase.model;

/**
 * The outcome of one purchase step: success with its data, or the store's status code with the
 * error code and message that are reported.
 */
public class PurchaseResult {
    private final boolean success;
    private final int statusCode;
    private final int errorCode;
    private final String errorMsg;
    private final Object data;

    public PurchaseResult(boolean success, int statusCode, int errorCode, String errorMsg, Object data) {
        this.success = success;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public static PurchaseOrder createPurchaseOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        return new PurchaseOrder(orderId, purchaseInfo, productDetails);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getData() {
        return data;
    }
}
