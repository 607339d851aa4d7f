/*
 * Push handling for the global variant, built on the core FirebaseManager. It syncs the device
 * push token, shows the notification-permission prompt, routes tapped notifications to a web view
 * or browser, and reports notification clicks. A token is uploaded only when its Base64 form
 * differs from the cached one, and the cache is updated only after a successful upload. Each click
 * is queued in pendingPushIds and tracked at once, but it is sent to the server only after
 * LanguageConfig is initialized.
 */
package com.lanrato.riversdk.global.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import river.sdk.core.service.annotation.ServiceAnnotation;
import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.firebase.manager.FirebaseManager;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.util.NotificationUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.global.init2.PushApi;
import com.lanrato.riversdk.global.view.GlobalNoticePermDialog;
import com.lanrato.riversdk.global.webview.helper.WebViewLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalFirebaseManager extends FirebaseManager {
    /**
     * Volatile, so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GlobalFirebaseManager instance = null;
    /**
     * Push IDs that were clicked but not yet sent. An entry is removed as soon as its report is
     * dispatched, not when that report completes.
     */
    private List<String> pendingPushIds = new ArrayList();

    /**
     * Fire-and-forget report of one click. All three outcomes are ignored, so a failed report is
     * not queued again.
     */
    private void reportPushClick(Context context, String pushID) {
        PushApi.sendPushClick(context, pushID, new PurchaseCallback<String>() {
            public void onSuccess(int statusCode, String s) {
            }

            public void onError(int errorCode, String errorMsg) {
            }

            public void onFailure(int statusCode, String errorMsg) {
            }
        });
    }

    /**
     * Only onSuccess writes the token to tokenCache. After an error or failure the cache still
     * differs from the current token, so the next syncPushToken uploads it again.
     */
    private void uploadPushToken(final Context context, final String base64Token) {
        PushApi.uploadPushToken(context, base64Token, new PurchaseCallback<String>() {
            public void onSuccess(int statusCode, String s) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onSuccess statusCode=" + statusCode + " s=" + s);
                if (GlobalFirebaseManager.this.tokenCache != null) {
                    GlobalFirebaseManager.this.tokenCache.saveToken(context, base64Token);
                }
            }

            public void onError(int errorCode, String errorMsg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onError errorMsg = " + errorMsg);
            }

            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onFailure statusCode = " + statusCode + "errorMsg = " + errorMsg);
            }
        });
    }

    private GlobalFirebaseManager() {
    }

    /**
     * The outer unsynchronized check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static GlobalFirebaseManager getInstance() {
        if (instance == null) {
            synchronized (GlobalFirebaseManager.class) {
                if (instance == null) {
                    instance = new GlobalFirebaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Dialog title, body, button label and button background all come from resources looked up by
     * name. Confirm opens the system notification settings; cancel does nothing.
     */
    @Override
    public void showNoticePermissionDialog(final Activity activity) {
        NoticePermissionDialog.Builder builder = new NoticePermissionDialog.Builder();
        builder.title = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_title");
        builder.content = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_content");
        builder.confirmText = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_btn_text");
        builder.confirmBackground = activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "g1_sdk_dialog_confirm_btn_bg"));

        BaseDialog dialog = new GlobalNoticePermDialog(activity, builder);
        builder.callback = new DialogCallback() {
            public void onConfirm() {
                NotificationUtils.openNotificationSettings(activity);
            }

            public void onCancel() {
            }
        };
        dialog.show();
    }

    /**
     * The result arrives asynchronously through FirebaseWrapper, and the callback captures the
     * application context rather than the activity.
     */
    @Override
    public void syncPushToken(Activity activity) {
        final Context appContext = activity.getApplicationContext();
        FirebaseWrapper.getInstance().getInstanceId(appContext, new FirebaseWrapper.ResultCallback<String>() {
            public void onSuccess(String token) {
                LogHelper.d("FirebaseManager", "getInstanceId onSuccess Instance ID token=" + token);
                // The token is compared in Base64 form because that is the form uploadPushToken
                // stores in tokenCache.
                String base64Token = EncryptUtils.encode(token.getBytes());
                if (!GlobalFirebaseManager.this.tokenCache.getToken(appContext).equals(base64Token)) {
                    GlobalFirebaseManager.this.uploadPushToken(appContext, base64Token);
                }
            }

            public void onFailed(int code, String errorMsg) {
                LogHelper.d("FirebaseManager", errorMsg);
            }
        });
    }

    public void openNotificationWebView(Activity activity, Bundle bundle) {
        WebViewLauncher.openInWebView(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, bundle);
    }

    /**
     * Acts only when there is a bundle, LanguageConfig is initialized and a user ID is stored;
     * otherwise the tap is dropped. The url defaults to FORWARD_LINK. If FUNCTION_TYPE is empty
     * and JUMP_URL is set, JUMP_URL replaces the url and opens in the web view whatever
     * FUNCTION_OPEN says. Otherwise FUNCTION_OPEN chooses browser or webview, and any other value,
     * including null, opens nothing.
     */
    @Override
    protected void handleNotificationIntent(Activity activity, Bundle bundle) {
        if (bundle != null && LanguageConfig.getInstance().isInitialized()
                && !StringUtils.isEmpty(GlobalSdkConfig.getInstance().getUserId(activity.getApplicationContext()))) {
            String functionType = bundle.getString("FUNCTION_TYPE");
            String functionOpen = bundle.getString("FUNCTION_OPEN");
            String forwardLink = bundle.getString("FORWARD_LINK");
            String jumpUrl = bundle.getString("JUMP_URL");
            Bundle openBundle = new Bundle();
            openBundle.putString("url", forwardLink);
            if (StringUtils.isEmpty(functionType) && StringUtils.isNotEmpty(jumpUrl)) {
                openBundle.putString("url", jumpUrl);
                openNotificationWebView(activity, openBundle);
            } else if ("browser".equals(functionOpen)) {
                WebViewLauncher.openInBrowser(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, openBundle);
            } else if ("webview".equals(functionOpen)) {
                openNotificationWebView(activity, openBundle);
            }
        }
    }

    /**
     * Every click, duplicate IDs included, is queued and tracked as a push_click event right away.
     * If LanguageConfig is not yet initialized, the server report waits until flushPendingClicks
     * is called later.
     */
    @Override
    @ServiceAnnotation
    protected void onNotificationClick(Context context, String pushID) {
        LogHelper.d("GlobalFirebaseManager", "onNotificationClick context=" + context + " sendId=" + pushID);
        this.pendingPushIds.add(pushID);
        Map<String, Object> params = new HashMap();
        params.put("sendId", pushID);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "push_click", params);
        if (LanguageConfig.getInstance().isInitialized()) {
            flushPendingClicks(context);
        }
    }

    /**
     * Sends each queued ID in insertion order. Removing through the iterator avoids a
     * ConcurrentModificationException while the list is being walked.
     */
    public void flushPendingClicks(Context context) {
        Iterator<String> iterator = this.pendingPushIds.iterator();
        while (iterator.hasNext()) {
            reportPushClick(context, iterator.next());
            iterator.remove();
        }
    }
}
