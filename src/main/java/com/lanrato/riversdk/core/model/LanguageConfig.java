package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's language, such as "en-US", and the stored language type chosen for the game.
 */
public class LanguageConfig {
    private static final LanguageConfig INSTANCE = new LanguageConfig();
    private static final String PREFS = "sdk_language";
    private static final String KEY_TYPE = "language_type";
    private SharedPreferences prefs;
    private volatile String language;
    private volatile int languageType;
    private volatile boolean initialized;

    public static LanguageConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored language type; the config counts as ready from here on.
     */
    public void load(Context context) {
        languageType = prefs.getInt(KEY_TYPE, 0);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
        prefs.edit().putInt(KEY_TYPE, languageType).apply();
    }
}
