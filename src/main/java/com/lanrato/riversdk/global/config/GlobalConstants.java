/*
 * Constants for the global SDK variant: its log tag, the class names of its login, purchase, web
 * and script-bridge components, a control module key and external storage paths.
 */
package com.lanrato.riversdk.global.config;

import android.os.Environment;

import com.lanrato.riversdk.core.constant.SDKConstants;

public class GlobalConstants extends SDKConstants {
    public static final String SDK_TAG = "RiverSDK_GLOBAL";
    /**
     * These are fully qualified class names held as plain strings, so moving or renaming any of
     * these classes means updating the matching string here.
     */
    public static final String LOGIN_VIEW_CLASS = "com.lanrato.riversdk.global.login.view.GlobalLoginContentView";
    public static final String PURCHASE_VIEW_CLASS = "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    public static final String JS_METHOD_CLASS = "com.lanrato.riversdk.global.webview.model.GlobalJSMethod";
    public static final String WEB_PRESENTER_CLASS = "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter";
    public static final String WEB_VIEW_CLASS = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
    public static final String ENCRYPT_SECRET = "YOUR_ENCRYPT_SECRET";
    public static final String CONTROL_MODULE = "sdkCtrl";
    /**
     * Resolved once, when the class is first initialized; EXTERNAL_DATA_DIR appends
     * /Android/data/global37 to this root.
     */
    public static final String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String EXTERNAL_DATA_DIR = EXTERNAL_STORAGE_ROOT + "/Android/data/global37";
}
