/*
 * A two-button message dialog that reuses the shared message layout, shows the refuse-privacy text
 * and passes both button taps to the caller's DialogCallback.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Shown after a disagree: confirm leaves the game, cancel goes back.
 */
public class RefusePrivacyDialog extends BaseDialog {

    public RefusePrivacyDialog(Activity activity, DialogCallback callback) {
        super(activity);
        // Confirm is labelled with the exit string and cancel with the back string. setContent
        // sets the layout first, so tv_message can be found after it.
        setContent("g1_sdk_dialog_message", "g1_sdk_refuse_privacy_exit", "g1_sdk_refuse_privacy_back", callback);
        TextView message = findView("tv_message");
        message.setText(ResourceUtils.getString(activity, "g1_sdk_refuse_privacy_message"));
    }
}
