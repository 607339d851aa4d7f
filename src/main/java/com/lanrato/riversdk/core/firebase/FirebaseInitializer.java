package com.lanrato.riversdk.core.firebase;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import stub.firebase.FirebaseApp;

/**
 * Starts the Firebase app. When it cannot start, the caller's retry runs, at most MAX_RETRIES
 * times in all, since each retry calls init again.
 */
public class FirebaseInitializer {
    private static final int MAX_RETRIES = 3;
    private static int retries;

    public static synchronized void init(Context context, Runnable retry) {
        if (FirebaseApp.initializeApp(context) != null) {
            return;
        }
        LogHelper.w("FirebaseInitializer", "Firebase did not start, retries so far: " + retries);
        if (retries < MAX_RETRIES) {
            retries++;
            retry.run();
        }
    }
}
