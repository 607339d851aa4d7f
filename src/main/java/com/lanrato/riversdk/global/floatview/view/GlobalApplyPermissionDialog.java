/*
 * A three-button dialog that asks whether the float view may draw over other apps and passes the
 * user's choice to a DialogCallback: confirm, cancel or never show again.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;

/**
 * Asks the user to let the float view draw over other apps: allow, cancel, or never ask again.
 */
public class GlobalApplyPermissionDialog extends AlertDialog {

    public GlobalApplyPermissionDialog(Activity activity, final DialogCallback callback) {
        super(activity);
        setMessage(ResourceUtils.getString(activity, "g1_sdk_float_permission_message"));
        // One listener serves all three buttons and tells them apart by the button constant that
        // AlertDialog passes in `which`.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == BUTTON_POSITIVE) {
                    callback.onConfirm();
                } else if (which == BUTTON_NEUTRAL) {
                    callback.onNeverShow();
                } else {
                    // Only the negative button is left at this point, so it reports cancel.
                    callback.onCancel();
                }
            }
        };
        // Each button label comes from a string resource looked up by name.
        setButton(BUTTON_POSITIVE, ResourceUtils.getString(activity, "g1_sdk_float_permission_confirm"), listener);
        setButton(BUTTON_NEGATIVE, ResourceUtils.getString(activity, "g1_sdk_float_permission_cancel"), listener);
        setButton(BUTTON_NEUTRAL, ResourceUtils.getString(activity, "g1_sdk_float_permission_never_show"), listener);
    }
}
