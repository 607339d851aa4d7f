package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.core.webveiew.activity.SDKWebActivity;

/**
 * Opens web pages: in the browser, or in the SDK's web screen.
 */
public class WebViewUtil {

    /**
     * The SDK's kinds of web page.
     */
    public enum WebType {
        FAQ, NOTIFICATION_FUNCTION
    }

    public static void openBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the url in the web screen with its default content view.
     */
    public static void openUrl(Activity activity, String url) {
        startWebActivity(activity, new Intent(activity, SDKWebActivity.class).putExtra(SDKWebActivity.EXTRA_URL, url));
    }

    public static void startWebActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
