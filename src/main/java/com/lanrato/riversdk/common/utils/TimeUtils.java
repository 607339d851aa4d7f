package com.lanrato.riversdk.common.utils;

import android.app.Activity;

public class TimeUtils {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Seconds since the epoch, as the server's signed requests carry it.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
