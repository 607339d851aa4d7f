/*
 * Shows an alert titled with the error code and carrying its registered message, unless dialogs
 * are switched off for the whole process through the volatile flag.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.constant.MessageConstants;

/**
 * Shows the registered text for an error code that a server reply carries.
 */
public class ErrorDialogManager {
    private static volatile boolean hideErrorDialog;

    public static void setHideErrorDialog(boolean hide) {
        hideErrorDialog = hide;
    }

    public static void showErrorDialog(Context context, int code) {
        String message = MessageConstants.ERROR_MESSAGES.get(code);
        // Nothing shows for an unregistered code, a context that is not an Activity, or an
        // activity that is no longer alive.
        if (hideErrorDialog || message == null || !(context instanceof Activity)
                || !TimeUtils.isActivityAlive((Activity) context)) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(String.valueOf(code)).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
