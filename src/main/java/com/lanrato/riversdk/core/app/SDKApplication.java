package com.lanrato.riversdk.core.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanrato.riversdk.common.log.LogHelper;

/**
 * The SDK's part of the game's Application: the game calls onCreate from its own.
 */
public class SDKApplication {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public void onCreate(Context context) {
        application = (Application) context.getApplicationContext();
        ARouter.init(application);
    }

    /**
     * Debug logs are written only for a debuggable game build.
     */
    public void initDebug(Context context, String tag) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogHelper.setDebug(debuggable);
        LogHelper.i(tag, "debug=" + debuggable);
    }
}
