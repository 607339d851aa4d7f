/*
 * Connects the login screen's buttons to the SDK's login flow. View switching and back presses go
 * to the GlobalLoginContentView when one was given; each login method hands a user type to
 * LoginRouter, with credentials packed into a DataBundle only for account login. Account login and
 * registration validate input first and show a toast instead of calling the router. Agreement and
 * privacy pages pick a URL by channel.
 */
package com.lanrato.riversdk.global.login.handler;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.logic.login.LoginRouter;
import com.lanrato.riversdk.global.init2.SdkUtils;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.helper.WebUrlHelper;
import com.lanrato.riversdk.global.webview.helper.WebViewLauncher;

import java.util.Map;

public class LoginViewController {

    /**
     * May be null; the view-forwarding methods then do nothing.
     */
    private GlobalLoginContentView view;

    public LoginViewController(GlobalLoginContentView view) {
        this.view = view;
    }

    public void backPressed(){
        if (view != null){
            view.onBackPressed();
        }
    }

    public void showLogin(){
        if (view != null){
            view.showLoginView();
        }
    }

    public void showRegister(){
        if (view != null){
            view.showRegisterView();
        }
    }

    public void loginWithLine(Activity activity,PurchaseCallback<Map<String, String>> callback){
        // Third-party logins pass no DataBundle; LoginRouter runs the flow and reports through the
        // callback.
        LoginRouter.getInstance().login(activity, UserType.LINE_TYPE,null,callback);
    }

    public void loginWithNaver(Activity activity,PurchaseCallback<Map<String, String>> callback){
        LoginRouter.getInstance().login(activity, UserType.NAVER_TYPE,null,callback);
    }

    public void loginWithTwitter(Activity activity,PurchaseCallback<Map<String, String>> callback){
        LoginRouter.getInstance().login(activity, UserType.TWITTER_TYPE,null,callback);
    }

    public void openUserAgreement(Activity activity){
        // The VGM channel gets its own agreement URL; other channels use the default one.
        String url = SdkUtils.isVgmChannel() ? WebUrlHelper.getVgmUserAgreementUrl() : WebUrlHelper.getUserAgreementUrl();
        WebViewLauncher.openUrl(activity,url);
    }

    public void showWelcomeDialog(final Activity target){
        if (target != null){
            // The activity's content is hidden before the welcome dialog opens so only the dialog
            // is visible; nothing here makes it visible again.
            View decorView = target.getWindow().getDecorView();
            View contentView = decorView.findViewById(android.R.id.content);
            contentView.setVisibility(View.GONE);
            LoginRouter.getInstance().showWelcomeDialog(target, new WelcomeDialog.OnFinishedListener() {
                @Override
                public void onFinished() {
                    // Only the SDK login activity is closed when the dialog ends; any other
                    // activity stays open with its content hidden.
                    if (target instanceof SDKLoginActivity){
                        finishActivity(target);
                    }
                }
            });
        }
    }

    public void loginWithAccount(Activity activity,String account,String password,PurchaseCallback<Map<String, String>> callback){
        // Checks stop at the first empty field and show its toast; the router is called only when
        // both fields are filled.
        if (CommonUtils.isEmpty(account)){
            showToast(activity,"g1_sdk_enter_account_text");
        }else if (CommonUtils.isEmpty(password)){
            showToast(activity,"g1_sdk_enter_pwd_text");
        }else {
            DataBundle data = new DataBundle();
            // Credentials reach the router under these two keys.
            data.putStringData("LOGIN_USERNAME", account);
            data.putStringData("LOGIN_PWD", password);
            LoginRouter.getInstance().login(activity,UserType.NORMAL_TYPE,data,callback);
        }
    }

    public void loginWithGoogle(Activity activity,PurchaseCallback<Map<String, String>> callback){
        LoginRouter.getInstance().login(activity, UserType.GOOGLE_TYPE,null,callback);
    }

    public void loginAnonymously(Activity activity,PurchaseCallback<Map<String, String>> callback){
        LoginRouter.getInstance().login(activity, UserType.ANYNOMOUS_TYPE,null,callback);
    }

    public void openHelpPage(Activity activity){
        WebViewUtil.openUrl(activity, WebUrlHelper.getHelpUrl());
    }

    public void openPrivacyPolicy(Activity activity){
        String url = SdkUtils.isVgmChannel() ? WebUrlHelper.getVgmPrivacyPolicyUrl() : WebUrlHelper.getPrivacyPolicyUrl();
        WebViewLauncher.openUrl(activity,url);
    }

    public void loginWithFacebook(Activity activity, PurchaseCallback<Map<String, String>> callback){
        LoginRouter.getInstance().login(activity, UserType.FACEBOOK_TYPE,null,callback);
    }

    public void registerWithAccount(Activity activity,String account,String password,String confirmPwd,PurchaseCallback<Map<String, String>> callback){
        if (CommonUtils.isEmpty(account)){
            showToast(activity,"g1_sdk_enter_account_text");
        }else if (CommonUtils.isEmpty(password) || CommonUtils.isEmpty(confirmPwd)){
            showToast(activity,"g1_sdk_enter_pwd_text");
        }else if (!CommonUtils.isEqual(password, confirmPwd)){
            showToast(activity,"g1_sdk_password_not_match");
        }else {
            LoginRouter.getInstance().register(activity,account,password,callback);
        }
    }

    public void finishActivity(Activity activity){
        // Skips an activity already finishing so finish is not called twice.
        if (activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }

    /**
     * resName is a string resource name, not display text. The toast is shown centred.
     */
    public void showToast(Activity activity,String resName){
        ToastUtil.toastByResName(activity,resName, Gravity.CENTER);
    }

}
