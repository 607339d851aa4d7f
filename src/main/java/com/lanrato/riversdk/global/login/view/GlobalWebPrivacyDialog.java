package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.init2.SdkUtils;
import com.lanrato.riversdk.global.webview.helper.WebUrlHelper;

/**
 * Shows the privacy policy page (the VGM channel's own on that channel) in a web view, with agree
 * and disagree.
 */
public class GlobalWebPrivacyDialog extends BaseDialog {

    public GlobalWebPrivacyDialog(Activity activity, DialogCallback callback) {
        super(activity);
        setContent("g1_sdk_dialog_web_privacy", "g1_sdk_privacy_agree", "g1_sdk_privacy_disagree", callback);
        WebView webView = findView("wv_privacy");
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(SdkUtils.isVgmChannel() ? WebUrlHelper.getVgmPrivacyPolicyUrl() : WebUrlHelper.getPrivacyPolicyUrl());
    }
}
