package com.lanrato.riversdk.core.firebase.api;

import android.content.Context;

import stub.firebase.FirebaseMessaging;

/**
 * The SDK's way to Firebase Cloud Messaging.
 */
public class FirebaseWrapper {
    private static final FirebaseWrapper INSTANCE = new FirebaseWrapper();

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailed(int code, String errorMsg);
    }

    public static FirebaseWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * This install's push token; it fails while the Firebase app has not started.
     */
    public void getInstanceId(Context context, ResultCallback<String> callback) {
        String token;
        try {
            token = FirebaseMessaging.getInstance().getToken();
        } catch (IllegalStateException e) {
            callback.onFailed(-1, e.getMessage());
            return;
        }
        callback.onSuccess(token);
    }
}
