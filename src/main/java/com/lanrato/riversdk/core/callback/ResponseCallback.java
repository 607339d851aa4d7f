/*
 * Delivers a request's outcome as either error text or a typed result.
 */
package com.lanrato.riversdk.core.callback;

public interface ResponseCallback<T> {
    void callbackError(String error);

    void callbackSuccess(T result);
}
