package com.lanrato.riversdk.core.webveiew;

import android.content.Context;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one shared web view per tag, and the interceptors that the SDK's web views get.
 */
public class SDKWebViewManager {
    private static final SDKWebViewManager INSTANCE = new SDKWebViewManager();
    private final Map<String, SDKWebView> webViews = new HashMap<>();
    private final Map<String, Class<?>> interceptors = new LinkedHashMap<>();

    public static SDKWebViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * The first call for a tag creates its view on the application context, so it outlives the
     * screen that asked.
     */
    public synchronized SDKWebView getWebView(Context context, String tag) {
        SDKWebView webView = webViews.get(tag);
        if (webView == null) {
            webView = new SDKWebView(context.getApplicationContext());
            webViews.put(tag, webView);
        }
        return webView;
    }

    /**
     * The class must be a WebViewClient with a no-arg constructor; a later class under the same
     * name replaces the earlier one.
     */
    public synchronized void registerInterceptor(String name, Class<?> interceptorClass) {
        interceptors.put(name, interceptorClass);
    }

    synchronized void applyInterceptors(SDKWebView webView) {
        for (Class<?> interceptorClass : interceptors.values()) {
            try {
                webView.setWebViewClient((WebViewClient) interceptorClass.newInstance());
            } catch (Exception e) {
                LogHelper.e("SDKWebViewManager", "bad interceptor " + interceptorClass + ": " + e);
            }
        }
    }
}
