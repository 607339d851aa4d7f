/*
 * Stores the custom dialog rule in the app's private custom_dialog preferences and holds the
 * callback that opens dialog links, both set from outside through one shared instance.
 */
package com.lanrato.riversdk.core.customdialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server's rule for the custom dialogs and the callback that opens their links.
 */
public class CustomDialogManager {
    private static final CustomDialogManager INSTANCE = new CustomDialogManager();
    private static final String KEY_RULE = "custom_dialog_rule";
    /**
     * volatile, so a callback set on one thread is seen by another.
     */
    private volatile CustomDialogCallback customDialogCallback;

    public static CustomDialogManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context ties the preferences to the app rather than to a
        // passed Activity.
        return context.getApplicationContext().getSharedPreferences("custom_dialog", Context.MODE_PRIVATE);
    }

    public static void setCustomDialogRule(Context context, int rule) {
        // apply writes to disk in the background, so the rule may reach disk after this returns,
        // though reads in this process see it at once.
        prefs(context).edit().putInt(KEY_RULE, rule).apply();
    }

    public void setCustomDialogCallback(CustomDialogCallback customDialogCallback) {
        this.customDialogCallback = customDialogCallback;
    }
}
