/*
 * Resolves the SDK's pluggable brand, language, privacy-dialog and UI adapters at call time
 * through ARouter, looking each one up by its fixed route path and casting the result to the
 * adapter interface. When the lookup yields null, each getter builds the matching default
 * implementation instead, so callers always receive a non-null adapter. Nothing is cached: every
 * call repeats the route lookup and may create a fresh default object.
 */
package com.lanrato.riversdk.global.init2;

import com.lanrato.riversdk.global.resource.BrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultBrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultLanguageAdapter;
import com.lanrato.riversdk.global.resource.DefaultPrivacyDialogProvider;
import com.lanrato.riversdk.global.resource.DefaultUIAdapter;
import com.lanrato.riversdk.global.resource.LanguageAdapter;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.resource.UIAdapter;

/**
 * 适配器提供者
 */
public class AdapterProvider {

    /**
     * 隐私对话框的访问路径
     */
    public static final String PRIVACY_DIALOG_PATH = "/funtap/privacyDialog";

    /**
     * 品牌适配器访问路径
     */
    public static final String BRAND_PATH = "/funtap/brand";

    /**
     * 语言适配器访问路径
     */
    public static final String LANGUAGE_PATH = "/funtap/language";

    /**
     * ui适配器访问路径
     */
    public static final String UI_PATH = "/funtap/ui";



    /**
     * The cast assumes that whatever is registered at BRAND_PATH implements BrandAdapter; a
     * different type there throws ClassCastException here rather than falling back to the default.
     */
    public static BrandAdapter getBrandAdapter() {
        BrandAdapter brandAdapter = (BrandAdapter) com.alibaba.android.arouter.launcher.ARouter.getInstance().build(BRAND_PATH).navigation();
        if (brandAdapter == null) {
            brandAdapter = new DefaultBrandAdapter();
        }
        return brandAdapter;
    }

    public static LanguageAdapter getLanguageAdapter() {
        LanguageAdapter languageAdapter = (LanguageAdapter) com.alibaba.android.arouter.launcher.ARouter.getInstance().build(LANGUAGE_PATH).navigation();
        if (languageAdapter == null) {
            languageAdapter = new DefaultLanguageAdapter();
        }
        return languageAdapter;
    }

    /**
     * PrivacyManager calls this each time it shows the native privacy dialog, so a route
     * registered at PRIVACY_DIALOG_PATH replaces the default dialog.
     */
    public static PrivayDialogProvider getPrivacyDialogProvider() {
        PrivayDialogProvider privayDialogProvider = (PrivayDialogProvider) com.alibaba.android.arouter.launcher.ARouter.getInstance().build(PRIVACY_DIALOG_PATH).navigation();
        if (privayDialogProvider == null) {
            privayDialogProvider = new DefaultPrivacyDialogProvider();
        }
        return privayDialogProvider;
    }

    public static UIAdapter getUiAdapter() {
        UIAdapter uiAdapter = (UIAdapter) com.alibaba.android.arouter.launcher.ARouter.getInstance().build(UI_PATH).navigation();
        if (uiAdapter == null) {
            uiAdapter = new DefaultUIAdapter();
        }
        return uiAdapter;
    }

}
