/*
 * Sets and reads the SDK's language and channel settings. applyLanguage picks a locale from the
 * stored language type, the LANGUAGE config value or the system locale, applies it to the
 * application context and records the matching SDK language through configAppLanguage. Other
 * helpers build the local FAQ page path, read the SLD channel setting and return en-US as the
 * fallback language. A static initializer fills shared error messages once, when the class is
 * first loaded.
 */
package com.lanrato.riversdk.global.init2;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AssetUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.LocaleInfo;
import com.lanrato.riversdk.core.constant.MessageConstants;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.locale.LocaleUtils;
import com.lanrato.riversdk.global.config.GlobalErrorCode;
import com.lanrato.riversdk.global.model.SDKLanguage;

import java.util.Locale;

public class SdkUtils {
    public static final String TAG = "GlobalSDKUtils";

    /**
     * When SDKLanguage has no match for the language and country pair, the stored language becomes
     * the en-US fallback rather than staying unchanged.
     */
    public static void configAppLanguage(String language, String country) {
        LogHelper.i(TAG, "configAppLanguage language:" + language);
        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(language, country);
        if (sdkLanguage != null) {
            LanguageConfig.getInstance().setLanguage(sdkLanguage.getLanguage());
        } else {
            LanguageConfig.getInstance().setLanguage(getFallbackLanguage());
        }
    }

    public static void applyLanguage(Context context) {
        int languageId = LanguageConfig.getInstance().getLanguageType();
        // Sources are tried in this order: a non-zero stored language type, then the configured
        // LANGUAGE value, then the system language and country.
        if (languageId != 0) {
            Locale locale = LocaleUtils.getLocale(languageId);
            LocaleUtils.updateLocale(context.getApplicationContext(), locale);
            configAppLanguage(locale.getLanguage(), locale.getCountry());
        } else {
            String sdkLanguage = SdkDataManager.getInstance().getConfig().getStringData("LANGUAGE");
            if (CommonUtils.isNotEmpty(sdkLanguage)) {
                // LANGUAGE must hold a number; a non-numeric value throws NumberFormatException
                // out of this method. The mapped locale id is stored, so the next call takes the
                // first branch.
                int languageValue = Integer.valueOf(sdkLanguage);
                int localeId = AdapterProvider.getLanguageAdapter().getLanguageType(languageValue);
                Locale locale = LocaleUtils.getLocale(localeId);
                LanguageConfig.getInstance().setLanguageType(localeId);
                LocaleUtils.updateLocale(context.getApplicationContext(), locale);
                configAppLanguage(locale.getLanguage(), locale.getCountry());
            } else {
                configAppLanguage(LocaleInfo.getSystemLanguage(), LocaleInfo.getSystemCountry());
            }
        }
    }

    public static String getLanguageCode() {
        // For example, system language en and country US give en-US.
        return LocaleInfo.getSystemLanguage() + "-" + LocaleInfo.getSystemCountry();
    }

    /**
     * 判断渠道来源是否vgm
     */
    public static boolean isVgmChannel() {
        // Reads the same key and default as getSld, so this is true only when the configured SLD
        // is exactly vgm.
        String sld = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.SLD", "acmeplay");
        return "vgm".equals(sld);
    }

    /**
     * 获取默认语言
     */
    public static String getDefaultLanguage() {
        SDKLanguage language = SDKLanguage.fromLanguage(LocaleInfo.getSystemLanguage(), LocaleInfo.getSystemCountry());
        return language == null ? getFallbackLanguage() : language.getLanguage();
    }

    private static void initErrorMessages() {
        MessageConstants.ERROR_MESSAGES.put(GlobalErrorCode.ERROR_CODE_SECONDARY,
                "1、请确认使用我方提供的包名\n" + "2、请联系运营检查app包名是否与后台匹配");

        MessageConstants.ERROR_MESSAGES.put(GlobalErrorCode.ERROR_CODE_PRIMARY,
                "签名验证错误，请确保公钥正确，具体联系acmeplay服务端技术同事");

        MessageConstants.ERROR_MESSAGES.put(GlobalErrorCode.ERROR_CODE_TERTIARY,
                "请检查手机是否装有谷歌框架");
    }

    static {
        // Runs once at class load, so the messages are registered as soon as any SdkUtils member
        // is first used.
        initErrorMessages();
    }

    /**
     * 获取H5页面
     */
    public static String getAssetPath(Context context) {
        String gameCode = SdkDataManager.getInstance().getConfig().getStringData("GAMECODE");
        String sdkLanguage = LanguageConfig.getInstance().getLanguage();

        // For example, game code g1 with language ko-KR gives faq/g1/ko-KR/index.html. If that
        // asset is absent, the builder is cleared and rebuilt as faq/g1/en-US/index.html, which is
        // returned without checking that it exists.
        final StringBuilder builder = new StringBuilder("faq/").append(gameCode).append("/").append(sdkLanguage).append("/index.html");
        String assetPath = builder.toString();

        if (!AssetUtils.exists(context, assetPath)) {
            assetPath = builder.delete(0, builder.length()).append("faq/").append(gameCode).append("/").append(getFallbackLanguage()).append("/index.html").toString();
        }

        LogHelper.i(TAG, "assetPath=" + assetPath);
        return assetPath;
    }

    public static String getSld() {
        return SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.SLD", "acmeplay");
    }

    /**
     * Fallback language used when no supported language can be matched
     */
    public static String getFallbackLanguage() {
        return "en-US";
    }
}
