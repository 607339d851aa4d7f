package com.lanrato.riversdk.core.purchase.listener;

/**
 * The result of a purchase request to the server: success, a refusal by the server (failure) or
 * an error on the way.
 */
public interface PurchaseResultListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
