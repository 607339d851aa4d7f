/*
 * Shows a configured popup link as web content, through a single lazily created instance. Both
 * overloads first resolve the popup link and then build the final URL from the result, in that
 * order. With an Activity, the URL goes into an intent for a web content view class named by
 * string, and the base popup's showView displays it. With a plain Context, the URL loads into a
 * shared web view fetched by tag, after a JS bridge is attached to it under the name sdkCtrl.
 */
package com.lanrato.riversdk.global.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.popup.BasePopup;
import com.lanrato.riversdk.core.popup.PopupConfig;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.helper.WebUrlHelper;
import com.lanrato.riversdk.global.webview.helper.WebViewLauncher;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

/**
 * <p>
 *
 * 创建描述：弹框展示 webview实现
 * </p >
 */
public class GlobalWebPopup extends BasePopup {
    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder{
        public final static GlobalWebPopup INSTANCE = new GlobalWebPopup();
    }

    public static GlobalWebPopup getInstance(){
        return GlobalWebPopup.InstanceHolder.INSTANCE;
    }

    private GlobalWebPopup(){
    }

    @Override
    public void showPopup(Activity activity, PopupConfig popupConfig) {
        String url = WebUrlHelper.parseUrl(popupConfig.getPopupLink());
        url = WebUrlHelper.buildUrl(url);
        Intent intent = WebViewLauncher.createIntent(activity, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", null);
        showView(activity, intent, url);
    }

    @Override
    public void showPopup(Context context, PopupConfig popupConfig) {
        String url = WebUrlHelper.parseUrl(popupConfig.getPopupLink());
        url = WebUrlHelper.buildUrl(url);
        SDKWebView sdkWebVeiw = SDKWebViewManager.getInstance().getWebView(context, "TAG_POPUP_WBVIEW");
        SDKJSMethod sdkjsMethod = new GlobalJSMethod();
        sdkjsMethod.setWebView(sdkWebVeiw);
        // The bridge is attached before loadUrl, because an interface added to a web view takes
        // effect for pages loaded after it is added.
        sdkWebVeiw.addJavascriptInterface(sdkjsMethod, "sdkCtrl");
        sdkWebVeiw.loadUrl(url);
    }
}
