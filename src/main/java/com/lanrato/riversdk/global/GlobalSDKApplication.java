/*
 * Application start-up that runs the core SDK onCreate first, then calls initDebug with the
 * context and the RiverSDK_GLOBAL tag.
 */
package com.lanrato.riversdk.global;

import android.content.Context;

import com.lanrato.riversdk.core.app.SDKApplication;

public class GlobalSDKApplication extends SDKApplication {
    public static final String TAG = "GlobalSDKApplication";

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        initDebug(context, "RiverSDK_GLOBAL");
    }
}
