package com.lanrato.riversdk.core.webveiew.model;

import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * The object a page's scripts reach as the SDK's bridge, bound to the web view it serves.
 */
public class SDKJSMethod {
    protected SDKWebView webView;

    public void setWebView(SDKWebView webView) {
        this.webView = webView;
    }
}
