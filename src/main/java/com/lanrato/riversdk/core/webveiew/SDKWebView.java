package com.lanrato.riversdk.core.webveiew;

import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's web view: scripts run, and the registered interceptor sees its page loads.
 */
public class SDKWebView extends WebView {

    public SDKWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        SDKWebViewManager.getInstance().applyInterceptors(this);
    }
}
