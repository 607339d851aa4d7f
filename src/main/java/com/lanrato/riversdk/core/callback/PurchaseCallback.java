package com.lanrato.riversdk.core.callback;

/**
 * The result of an SDK request: success with its data, a failure the server reported, or an
 * error on the way.
 */
public interface PurchaseCallback<T> {
    void onSuccess(int statusCode, T result);

    void onError(int errorCode, String msg);

    void onFailure(int statusCode, String msg);
}
