package com.lanrato.riversdk.global.model;

import android.content.Context;

/**
 * The global edition's model: the application the SDK runs in.
 */
public class GlobalSDKModel {
    private static final GlobalSDKModel INSTANCE = new GlobalSDKModel();
    private Context context;

    public static GlobalSDKModel getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
