package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * The SDK's data in memory: the game's config, the language code and the logged-in user id.
 */
public class SdkDataManager {
    private static final String TAG = "SdkDataManager";
    private static final SdkDataManager INSTANCE = new SdkDataManager();
    private volatile DataBundle config = new DataBundle();
    private volatile String languageCode;
    private volatile String userId;

    public static SdkDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the game's config class, a DataBundle subclass, by name.
     */
    public void loadConfig(Context context, String className) {
        try {
            config = (DataBundle) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogHelper.e(TAG, "loadConfig " + className + " failed: " + e);
        }
    }

    public DataBundle getConfig() {
        return config;
    }

    /**
     * The ad SDK reads its keys from the game's config.
     */
    public DataBundle getAdConfig() {
        return config;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformName() {
        return "android";
    }
}
