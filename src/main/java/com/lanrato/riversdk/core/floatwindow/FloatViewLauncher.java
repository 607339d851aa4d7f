package com.lanrato.riversdk.core.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system screen where the user lets the app draw over other apps.
 */
public class FloatViewLauncher {
    private final Context context;

    public FloatViewLauncher(Context context) {
        this.context = context;
    }

    public void applyPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        activity.startActivity(intent);
    }
}
