/*
 * The web screen's content view. It creates an SDKWebView, registers a GlobalJSMethod bridge on
 * it, fills the frame with it and loads the url the launching intent carried under
 * SDKWebActivity.EXTRA_URL.
 */
package com.lanrato.riversdk.global.webview.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.activity.SDKWebActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.config.GlobalConstants;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

/**
 * The web screen's content: a web view with the "sdkCtrl" bridge, loading the screen's url.
 */
public class GlobalWebContentView extends FrameLayout {

    public GlobalWebContentView(Activity activity) {
        super(activity);
        SDKWebView webView = new SDKWebView(activity);
        // The bridge keeps a reference to the web view so it can call back into the page.
        SDKJSMethod jsMethod = new GlobalJSMethod();
        jsMethod.setWebView(webView);
        // Registered before loadUrl, because Android exposes an added interface only to pages
        // loaded after the call.
        webView.addJavascriptInterface(jsMethod, GlobalConstants.CONTROL_MODULE);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The url is the EXTRA_URL that WebViewLauncher.createIntent put on the intent; it is null
        // if none was set.
        webView.loadUrl(activity.getIntent().getStringExtra(SDKWebActivity.EXTRA_URL));
    }
}
