/*
 * An abstract button for one login method. It sets its label from a string resource name and is
 * its own click listener; a tap calls the subclass's login with the hosting Activity, and the
 * subclass passes the shared controller and callback to the right controller method.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.global.login.handler.LoginViewController;

import java.util.Map;

/**
 * A button for one way of logging in; a tap asks the controller to log in that way.
 */
public abstract class BaseAuthorizedLoginButton extends Button implements View.OnClickListener {
    protected final LoginViewController controller;
    /**
     * Kept typed while the constructor accepts a raw PurchaseCallback, hence the unchecked
     * warning.
     */
    protected final PurchaseCallback<Map<String, String>> callback;

    @SuppressWarnings("unchecked")
    protected BaseAuthorizedLoginButton(Context context, LoginViewController controller, PurchaseCallback callback,
                                        String textName) {
        super(context);
        this.controller = controller;
        this.callback = callback;
        setText(ResourceUtils.getString(context, textName));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button must be created with an Activity as its context, or this cast throws
        // ClassCastException.
        login((Activity) getContext());
    }

    /**
     * Subclasses pick the controller method for their login type.
     */
    protected abstract void login(Activity activity);
}
