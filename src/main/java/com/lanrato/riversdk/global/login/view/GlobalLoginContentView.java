/*
 * Builds the login screen from the "g1_sdk_login_content" layout and switches between its login
 * and register forms. Clicks on its seven controls are handed to a LoginViewController that owns
 * this view. The guest button and one button for each known type in the third-party array are
 * added in a row. The view is itself the login callback: success opens the welcome dialog through
 * the controller, and errors and failures are shown as toasts.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.init2.LoginButtonFactory;
import com.lanrato.riversdk.global.login.handler.LoginViewController;

import java.util.Map;

/**
 * The login screen's content: the login form (account, guest and third-party logins, links to the
 * agreement, privacy policy and help pages) and the register form.
 */
public class GlobalLoginContentView extends FrameLayout implements View.OnClickListener,
        PurchaseCallback<Map<String, String>> {
    private final Activity activity;
    private final LoginViewController controller;
    private final View loginForm;
    private final View registerForm;

    public GlobalLoginContentView(Activity activity) {
        super(activity);
        this.activity = activity;
        // The controller is given this view so it can call showLoginView and showRegisterView
        // back.
        controller = new LoginViewController(this);
        // The layout is inflated into this FrameLayout, so find() can resolve its child views.
        LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_login_content"), this);
        loginForm = find("ll_login");
        registerForm = find("ll_register");
        // All seven controls share one listener, which tells them apart by resource entry name.
        for (String name : new String[]{"btn_login", "tv_register", "btn_register", "btn_back", "tv_agreement", "tv_privacy", "tv_help"}) {
            find(name).setOnClickListener(this);
        }
        LinearLayout buttons = (LinearLayout) find("ll_buttons");
        // The guest button is always added, and it comes first.
        buttons.addView(LoginButtonFactory.createLoginButton(UserType.ANYNOMOUS_TYPE, activity, controller, this));
        for (String name : getResources().getStringArray(ResourceUtils.getArrayId(activity, "g1_sdk_third_login_type_array"))) {
            UserType type = UserType.toUserType(name);
            // Names that map to no UserType are skipped, as are types for which the factory
            // returns no button.
            BaseAuthorizedLoginButton button = type == null ? null
                    : LoginButtonFactory.createLoginButton(type, activity, controller, this);
            if (button != null) {
                buttons.addView(button);
            }
        }
        // The screen opens on the login form.
        showLoginView();
    }

    private View find(String name) {
        // Views are looked up by resource name instead of a compiled id.
        return findViewById(ResourceUtils.getResourceId(activity, name));
    }

    private String text(String name) {
        return ((EditText) find(name)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by resource entry name, so renaming an id in the layout silently changes
        // which case runs.
        switch (getResources().getResourceEntryName(v.getId())) {
            case "btn_login":
                controller.loginWithAccount(activity, text("et_account"), text("et_password"), this);
                break;
            case "tv_register":
                controller.showRegister();
                break;
            case "btn_register":
                controller.registerWithAccount(activity, text("et_reg_account"), text("et_reg_password"),
                        text("et_reg_confirm"), this);
                break;
            case "btn_back":
                controller.backPressed();
                break;
            case "tv_agreement":
                controller.openUserAgreement(activity);
                break;
            case "tv_privacy":
                controller.openPrivacyPolicy(activity);
                break;
            // Any other registered control lands here; of those listed above, only tv_help is
            // left.
            default: // tv_help
                controller.openHelpPage(activity);
                break;
        }
    }

    /**
     * The result of each login: success greets the user, a failure shows why.
     */
    @Override
    public void onSuccess(int statusCode, Map<String, String> result) {
        controller.showWelcomeDialog(activity);
    }

    @Override
    public void onError(int errorCode, String msg) {
        // The error message is dropped; a generic network error text is shown instead.
        controller.showToast(activity, "g1_sdk_network_error_text");
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        // The server's message is shown as it came back.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoginView() {
        loginForm.setVisibility(VISIBLE);
        registerForm.setVisibility(GONE);
    }

    public void showRegisterView() {
        loginForm.setVisibility(GONE);
        registerForm.setVisibility(VISIBLE);
    }

    /**
     * Back on the register form returns to the login form; on the login form it closes the screen.
     */
    public void onBackPressed() {
        // A visible register form means Back returns to login; otherwise Back closes the activity.
        if (registerForm.getVisibility() == VISIBLE) {
            controller.showLogin();
        } else {
            controller.finishActivity(activity);
        }
    }
}
