/*
 * Login button for Naver sign-in: the base class is given the button's label string name, and its
 * login hook sends the activity and the inherited callback to the shared LoginViewController.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.global.login.handler.LoginViewController;

/**
 * Logs in with Naver.
 */
public class NaverAuthorizedLoginBtn extends BaseAuthorizedLoginButton {
    /**
     * The last argument names the string resource used as this button's label.
     */
    public NaverAuthorizedLoginBtn(Context context, LoginViewController controller, PurchaseCallback callback) {
        super(context, controller, callback, "g1_sdk_naver_login_text");
    }

    /**
     * Only the controller call differs from the other login buttons; the callback gets the result.
     */
    @Override
    protected void login(Activity activity) {
        controller.loginWithNaver(activity, callback);
    }
}
