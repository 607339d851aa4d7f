package com.lanrato.riversdk.core.ad;

import android.content.Context;

/**
 * Holds the application for the SDK's ad plugins once the ad SDK is set up.
 */
public class AdPluginManager {
    private static final AdPluginManager INSTANCE = new AdPluginManager();
    private Context context;

    public static AdPluginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
