/*
 * Drives the privacy-consent and minimum-age gates shown before the SDK continues, as one
 * process-wide, lazily created instance. requestSdkInitInfo fetches server settings and stores the
 * privacy rule that checkPrivacy later reads. checkPrivacy either passes straight through or opens
 * the native or web consent dialog, whose cancel path leads to a refusal dialog that can loop back
 * to the native dialog or end the process. The dialogShowing flag is shared by every dialog
 * callback and keeps a second checkPrivacy call from stacking another dialog while one is open.
 * Acceptance is persisted through GlobalSdkConfig, so later checks skip the dialogs.
 */
package com.lanrato.riversdk.global.init2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.callback.AgeCallback;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.view.RequiredAgeDialog;
import com.lanrato.riversdk.global.webview.helper.WebUrlHelper;
import com.lanrato.riversdk.global.webview.helper.WebViewLauncher;

import org.json.JSONObject;

/**
 * 用户隐私管理类
 */
public class PrivacyManager {
    public static final String TAG = "PrivacyManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PrivacyManager instance = null;

    /**
     * 无需弹出隐私协议
     */
    public static final int STATUS_ACCEPTED = 0;

    /**
     * 显示隐私协议弹窗
     */
    public static final int STATUS_PRIVACY = 1;

    /** 是否显示了弹窗 */
    private boolean dialogShowing;

    /**
     * 显示网页隐私协议弹窗
     */
    public static final int STATUS_WEB = 3;

    private PrivacyManager() {

    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    /**
     * A missing RULE_STYLE or CUSTOM_DIALOG key reads as 0 through optInt, which stores
     * STATUS_ACCEPTED as the privacy rule. On failure or error only a log line is written, and any
     * previously stored rule stays in effect.
     */
    public void requestSdkInitInfo(final Context context) {
        SdkInitApi.getSDKInitInfo(context, new PurchaseCallback<JSONObject>() {
            @Override
            public void onSuccess(int state, JSONObject data) {
                if (data != null) {
                    int ruleStyle = data.optInt("RULE_STYLE");
                    int customDialog = data.optInt("CUSTOM_DIALOG");
                    LogHelper.d(TAG, "getSDKInitInfo privacyRule=" + ruleStyle + ", customDialogRule=" + customDialog);
                    GlobalSdkConfig.getInstance().setPrivacyRule(context, ruleStyle);
                    CustomDialogManager.setCustomDialogRule(context, customDialog);
                    // The callback is installed only after a successful response with data, so
                    // until then CustomDialogManager has no callback from this class.
                    CustomDialogManager.getInstance().setCustomDialogCallback(new CustomDialogCallback() {
                        @Override
                        public void openBrowser(Activity activity, String url, boolean urlFromServer, boolean needEncodeLang) {
                            // Language parameters are encoded before the server wrapping, so the
                            // wrapper receives the already-encoded URL; openWebview uses the same
                            // order.
                            String realUrl = url;
                            if (needEncodeLang) {
                                realUrl = WebUrlHelper.encodeLangParams(realUrl);
                            }
                            if (urlFromServer) {
                                realUrl = WebUrlHelper.wrapServerUrl(realUrl);
                            }
                            WebViewUtil.openBrowser(activity, realUrl);
                        }

                        @Override
                        public void openWebview(Activity activity, String url, boolean urlFromServer, boolean needEncodeLang, Bundle param) {
                            String realUrl = url;
                            if (needEncodeLang) {
                                realUrl = WebUrlHelper.encodeLangParams(realUrl);
                            }
                            if (urlFromServer) {
                                realUrl = WebUrlHelper.wrapServerUrl(realUrl);
                            }
                            WebViewLauncher.openWebView(activity, realUrl, param);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + errorCode + ",errorMsg" + errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + errorCode + ",errorMsg" + errorMsg);
            }
        });
    }

    /**
     * The age dialog is shown only when the current SDK language is exactly ko-KR and the
     * g1_age_level resource is at least 15; for example, ko-KR with 12, or en-US with 19, passes
     * immediately. A null callback makes the call do nothing.
     */
    public void checkRequiredAge(final Activity activity, final AgeCallback ageCallback) {
        if (ageCallback == null) {
            return;
        }
        String currentLang = LanguageConfig.getInstance().getLanguage();
        int requiredAge = activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "g1_age_level"));
        if (!"ko-KR".equals(currentLang) || requiredAge < 15) {
            ageCallback.satifyRequiredAge();
            return;
        }
        // 判断是否需要显示年龄提示框
        if (GlobalSdkConfig.getInstance().needShowAgeDialog(activity)) {
            RequiredAgeDialog ageDialog = new RequiredAgeDialog(activity, new AgeCallback() {
                @Override
                public void satifyRequiredAge() {
                    ageCallback.satifyRequiredAge();
                    // The age-check status of 2 is stored only on this passing path; an under-age
                    // answer stores nothing here.
                    GlobalSdkConfig.getInstance().setAgeCheckStatus(activity, 2);
                }

                @Override
                public void underRequiredAge() {
                    ageCallback.underRequiredAge();
                }
            });
            ageDialog.showDialog();
        } else {
            ageCallback.satifyRequiredAge();
        }
    }

    /**
     * Any rule value other than 0 and 3, including 1 and unlisted values such as 2, opens the
     * native dialog. While dialogShowing is true, a further call returns without invoking its
     * callback, so that caller gets neither accept nor refuse.
     */
    public void checkPrivacy(final Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        int status = GlobalSdkConfig.getInstance().getPrivacyRule(activity);
        if (status == STATUS_ACCEPTED) {
            // 直接跳转到下一步
            callback.onAcceptPrivacy();
        } else {
            // 已同意过隐私的情况下直接跳转
            if (GlobalSdkConfig.getInstance().isPrivacyAccepted(activity)) {
                callback.onAcceptPrivacy();
            } else if (!dialogShowing) {
                if (status == STATUS_PRIVACY) {
                    // The flag is set before the dialog is built, so it is already in place if
                    // checkPrivacy is reentered during show.
                    dialogShowing = true;
                    showPrivacyDialog(activity, callback);
                } else if (status == STATUS_WEB) {
                    dialogShowing = true;
                    showWebPrivacyDialog(activity, callback);
                } else {
                    dialogShowing = true;
                    showPrivacyDialog(activity, callback);
                }
            }
        }
    }

    private void showPrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG, "showPrivacyDialog");
        // The provider is fetched from AdapterProvider on every show, so a registered route
        // replaces the default dialog; the provider also decides whether cancelling leads to the
        // refusal dialog.
        final PrivayDialogProvider provider = AdapterProvider.getPrivacyDialogProvider();
        provider.createDialog(activity, new DialogCallback() {
            @Override
            public void onConfirm() {
                dialogShowing = false;
                // Acceptance is stored through the application context, so later checkPrivacy
                // calls pass directly through isPrivacyAccepted.
                GlobalSdkConfig.getInstance().setPrivacyAccepted(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                // When the provider declines the refusal dialog, cancelling ends the flow with no
                // callback invoked.
                if (provider.shouldShowRefuseDialog()) {
                    showRefusePrivacyDialog(activity, callback);
                }
            }
        }).show();
    }

    private void showWebPrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG, "showWebPrivacyDialog");
        GlobalWebPrivacyDialog webPrivacyDialog = new GlobalWebPrivacyDialog(activity, new DialogCallback() {
            @Override
            public void onConfirm() {
                dialogShowing = false;
                GlobalSdkConfig.getInstance().setPrivacyAccepted(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                // Unlike the native dialog, cancelling the web dialog always leads to the refusal
                // dialog.
                showRefusePrivacyDialog(activity, callback);
            }
        });
        webPrivacyDialog.show();
    }

    /**
     * 打开结束APP提示的弹窗
     *
     */
    private void showRefusePrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (callback == null) {
            return;
        }
        LogHelper.d(TAG, "showRefusePrivacyDialog");
        RefusePrivacyDialog refusePrivacyDialog = new RefusePrivacyDialog(activity, new DialogCallback() {
            @Override
            public void onConfirm() {
                // 记录APP拒绝隐私
                GlobalSdkConfig.getInstance().setPrivacyAccepted(activity.getApplicationContext(), false);
                // onRefusePrivacy runs before exitApp schedules the delayed process exit, giving
                // the caller about 1500 ms to react.
                callback.onRefusePrivacy();
                exitApp();
            }

            @Override
            public void onCancel() {
                // Under STATUS_WEB, cancelling the refusal shows nothing further and no callback
                // fires; any other rule reopens the native privacy dialog, letting the user choose
                // again.
                int status = GlobalSdkConfig.getInstance().getPrivacyRule(activity);
                if (status != STATUS_WEB) {
                    // 返回到隐私页面
                    showPrivacyDialog(activity, callback);
                }
            }
        });
        refusePrivacyDialog.show();
    }

    /**
     * 用户拒绝隐私协议后，延迟1500ms再退出APP
     */
    public void exitApp() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait runs on a TaskExecutor thread, so the caller is not blocked.
                    // System.exit sits in finally, so the process ends even if the sleep is
                    // interrupted.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    System.exit(0);
                }
            }
        });
    }
}
