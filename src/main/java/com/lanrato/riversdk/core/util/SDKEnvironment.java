/*
 * Holds the host app's package name and version code on one shared instance. init fills them, and
 * the volatile fields let any thread read them; before init the getters return null and 0.
 */
package com.lanrato.riversdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * The game app the SDK runs in: its package name and version code, read once at init.
 */
public class SDKEnvironment {
    private static final SDKEnvironment INSTANCE = new SDKEnvironment();
    private volatile String packageName;
    private volatile int versionCode;

    public static SDKEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        try {
            // If the package lookup fails, the package name is still set, and the version code
            // keeps its earlier value (0 at first).
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e("SDKEnvironment", "no package info: " + e);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
