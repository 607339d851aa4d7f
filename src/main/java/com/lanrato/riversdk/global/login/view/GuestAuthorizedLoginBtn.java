/*
 * Login button for guest sign-in on this device: the base class is given the button's label string
 * name, and its login hook asks the shared LoginViewController for an anonymous login.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.global.login.handler.LoginViewController;

/**
 * Logs in as a guest of this device.
 */
public class GuestAuthorizedLoginBtn extends BaseAuthorizedLoginButton {
    /**
     * The last argument names the string resource used as this button's label.
     */
    public GuestAuthorizedLoginBtn(Context context, LoginViewController controller, PurchaseCallback callback) {
        super(context, controller, callback, "g1_sdk_guest_login_text");
    }

    /**
     * Uses the inherited controller and callback fields, so both come from the constructor.
     */
    @Override
    protected void login(Activity activity) {
        controller.loginAnonymously(activity, callback);
    }
}
