/*
 * The default privacy provider. Each createDialog call builds a new PrivacyDialog with agree and
 * disagree buttons on the shared message layout, and shouldShowRefuseDialog returns true.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * The SDK's own privacy dialog, used when the game registers no provider.
 */
public class DefaultPrivacyDialogProvider implements PrivayDialogProvider {

    /**
     * A new dialog on every call; the callback gets the agree or disagree tap.
     */
    @Override
    public Dialog createDialog(Activity activity, DialogCallback callback) {
        return new PrivacyDialog(activity, callback);
    }

    /**
     * Fixed at true, so with the default provider a disagree always goes on to the refuse dialog.
     */
    @Override
    public boolean shouldShowRefuseDialog() {
        return true;
    }

    /**
     * Asks the user to agree to the privacy policy.
     */
    public static class PrivacyDialog extends BaseDialog {

        /**
         * Confirm is labelled agree and cancel is labelled disagree. The message text comes from
         * the g1_sdk_privacy_message string.
         */
        public PrivacyDialog(Activity activity, DialogCallback callback) {
            super(activity);
            setContent("g1_sdk_dialog_message", "g1_sdk_privacy_agree", "g1_sdk_privacy_disagree", callback);
            TextView message = findView("tv_message");
            message.setText(ResourceUtils.getString(activity, "g1_sdk_privacy_message"));
        }
    }
}
