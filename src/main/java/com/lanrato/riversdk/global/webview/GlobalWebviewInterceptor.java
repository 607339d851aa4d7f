package com.lanrato.riversdk.global.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Keeps web pages in the SDK's web views and hands any other link, such as market:// or mailto:,
 * to the app that handles it.
 */
public class GlobalWebviewInterceptor extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LogHelper.w("GlobalWebviewInterceptor", "no app for " + url);
        }
        return true;
    }
}
