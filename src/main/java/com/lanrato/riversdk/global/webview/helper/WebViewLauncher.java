/*
 * Builds intents for SDKWebActivity and opens either that activity or the browser. Every path to a
 * page goes through getUrl or a caller-given url: the FAQ type maps to the help page, and any
 * other type takes the bundle's "url" through WebUrlHelper.buildUrl. The recharge page is put
 * together from PurchaseInfo with WebUrlHelper.addParam and then gets the language parameter.
 */
package com.lanrato.riversdk.global.webview.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.activity.SDKWebActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.config.GlobalConstants;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

/**
 * Opens the SDK's pages in the web screen or the browser.
 */
public class WebViewLauncher {

    /**
     * The extras of param go along; the url replaces any "url" among them.
     */
    public static Intent createIntent(Activity activity, String url, String viewClassName, Bundle param) {
        // The intent targets SDKWebActivity. GlobalWebContentView reads EXTRA_URL back from this
        // intent.
        Intent intent = new Intent(activity, SDKWebActivity.class);
        // The extras are copied first, so the url and view class written afterwards replace any
        // keys of the same name.
        if (param != null) {
            intent.putExtras(param);
        }
        return intent.putExtra(SDKWebActivity.EXTRA_URL, url).putExtra(SDKWebActivity.EXTRA_VIEW_CLASS, viewClassName);
    }

    /**
     * The url is resolved from the type and the bundle, and the same bundle also goes along as
     * extras.
     */
    public static Intent createIntent(Activity activity, WebViewUtil.WebType type, Bundle param) {
        return createIntent(activity, getUrl(type, param), GlobalConstants.WEB_VIEW_CLASS, param);
    }

    /**
     * Opens with the fixed GLOBAL view class, passed as GlobalConstants.WEB_VIEW_CLASS.
     */
    public static void openWebView(Activity activity, String url, Bundle param) {
        WebViewUtil.startWebActivity(activity, createIntent(activity, url, GlobalConstants.WEB_VIEW_CLASS, param));
    }

    /**
     * Opens with no extras.
     */
    public static void openUrl(Activity activity, String url) {
        openWebView(activity, url, null);
    }

    /**
     * A non-FAQ type with no "url" in the bundle still opens, with a null url.
     */
    public static void openInWebView(Activity activity, WebViewUtil.WebType type, Bundle param) {
        WebViewUtil.startWebActivity(activity, createIntent(activity, type, param));
    }

    /**
     * Nothing opens without a url.
     */
    public static void openInBrowser(Activity activity, WebViewUtil.WebType type, Bundle param) {
        // getUrl gives null when a non-FAQ type has no "url", because buildUrl passes an empty url
        // through.
        String url = getUrl(type, param);
        if (StringUtils.isNotEmpty(url)) {
            WebViewUtil.openBrowser(activity, url);
        }
    }

    /**
     * Opens the store's page where the player picks how to pay for this purchase.
     */
    public static void openRechargeMode(Activity activity, PurchaseInfo info) {
        // The first addParam adds "?" and the rest add "&", giving for example
        // ...?gameCode=G&userId=u&serverId=s and so on. A null value becomes an empty value.
        String url = GlobalUrlConfig.getStoreUrl() + GlobalUrlConfig.STORE_SELECT_PATH;
        url = WebUrlHelper.addParam(url, "gameCode", SdkDataManager.getInstance().getConfig().getStringData("GAMECODE"));
        url = WebUrlHelper.addParam(url, "userId", info.getUserId());
        url = WebUrlHelper.addParam(url, "serverId", info.getServerId());
        url = WebUrlHelper.addParam(url, "roleId", info.getRoleId());
        url = WebUrlHelper.addParam(url, "productId", info.getProductId());
        url = WebUrlHelper.addParam(url, "cpOrderId", info.getCpOrderId());
        // The language is added last, so it follows cpOrderId in the query.
        openUrl(activity, WebUrlHelper.encodeLangParams(url));
    }

    /**
     * FAQ is the help page; a notification opens the server's link under "url".
     */
    private static String getUrl(WebViewUtil.WebType type, Bundle param) {
        // FAQ ignores the bundle entirely.
        if (type == WebViewUtil.WebType.FAQ) {
            return WebUrlHelper.getHelpUrl();
        }
        // Any other type reads "url" from the bundle. A null bundle or a missing key gives a null
        // url, which buildUrl returns as it is.
        return WebUrlHelper.buildUrl(param == null ? null : param.getString("url"));
    }
}
