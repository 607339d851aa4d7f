/*
 * A yes/no message dialog. It formats the g1_age_level integer resource into the age message and
 * maps the two buttons to the two AgeCallback methods.
 */
package com.lanrato.riversdk.global.view;

import android.app.Activity;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.callback.AgeCallback;

/**
 * Asks whether the user has the age that g1_age_level requires.
 */
public class RequiredAgeDialog extends BaseDialog {

    public RequiredAgeDialog(Activity activity, final AgeCallback callback) {
        super(activity);
        // Confirm (yes) calls satifyRequiredAge and cancel (no) calls underRequiredAge, so the
        // caller never sees DialogCallback directly.
        setContent("g1_sdk_dialog_message", "g1_sdk_age_yes", "g1_sdk_age_no", new DialogCallback() {
            @Override
            public void onConfirm() {
                callback.satifyRequiredAge();
            }

            @Override
            public void onCancel() {
                callback.underRequiredAge();
            }
        });
        // The required age is read from an integer resource and given as the only argument to
        // String.format on the g1_sdk_age_message string.
        int age = activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "g1_age_level"));
        TextView message = findView("tv_message");
        message.setText(String.format(ResourceUtils.getString(activity, "g1_sdk_age_message"), age));
    }

    /**
     * Calls show() with nothing else added.
     */
    public void showDialog() {
        show();
    }
}
