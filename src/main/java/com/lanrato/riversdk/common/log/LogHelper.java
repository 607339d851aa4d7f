/*
 * Debug and info messages reach Logcat only while debug is on, which it is until setDebug turns it
 * off; warnings and errors are written either way.
 */
package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * Log output of the SDK; every call takes a tag and a message.
 */
public class LogHelper {
    private static boolean debug = true;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf writes a null message as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
