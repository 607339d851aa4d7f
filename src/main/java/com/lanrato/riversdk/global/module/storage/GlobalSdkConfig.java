/*
 * Keeps the SDK's lasting settings in one private SharedPreferences file, reached through a single
 * shared instance. Each getter reads one key and returns a fixed default when the key was never
 * written. Each setter writes through apply(), which updates the in-memory values at once and
 * saves to disk in the background, so a following getter already sees the new value.
 */
package com.lanrato.riversdk.global.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;

/**
 * The SDK's settings that outlive the process, kept in SharedPreferences.
 */
public class GlobalSdkConfig {
    private static final GlobalSdkConfig INSTANCE = new GlobalSdkConfig();
    /**
     * The preferences file name; changing it loses every stored value.
     */
    private static final String PREFS = "global_sdk_config";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PRIVACY_RULE = "privacy_rule";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final String KEY_AGE_CHECK_STATUS = "age_check_status";
    private static final String KEY_NEVER_SHOW_FLOAT_PERMISSION = "never_show_float_permission";
    private static final String KEY_FUNCTION_INFO = "function_info";
    /**
     * The age-check status stored once the user has passed.
     */
    private static final int AGE_CHECK_PASSED = 2;

    public static GlobalSdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Goes through the application context, so any Context passed in reaches the same file.
     */
    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until setUserId has been called.
     */
    public String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public void setUserId(Context context, String userId) {
        prefs(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * Returns 0 while no rule has been stored.
     */
    public int getPrivacyRule(Context context) {
        return prefs(context).getInt(KEY_PRIVACY_RULE, 0);
    }

    public void setPrivacyRule(Context context, int rule) {
        prefs(context).edit().putInt(KEY_PRIVACY_RULE, rule).apply();
    }

    /**
     * Returns false until setPrivacyAccepted(true) is stored.
     */
    public boolean isPrivacyAccepted(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    public void setPrivacyAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }

    /**
     * True for every stored status except AGE_CHECK_PASSED. For example, unset (0) or 1 gives true
     * and 2 gives false, so the age dialog keeps appearing until a passing status is saved.
     */
    public boolean needShowAgeDialog(Context context) {
        return prefs(context).getInt(KEY_AGE_CHECK_STATUS, 0) != AGE_CHECK_PASSED;
    }

    public void setAgeCheckStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_AGE_CHECK_STATUS, status).apply();
    }

    public void setNeverShowFloatPermission(Context context, boolean neverShow) {
        prefs(context).edit().putBoolean(KEY_NEVER_SHOW_FLOAT_PERMISSION, neverShow).apply();
    }

    /**
     * The float menu's function list fetched last, or null when none was stored.
     */
    public FunctionInfo getFunctionInfo(Context context) {
        // With nothing stored the JSON string is null, and Gson returns null for it.
        return new Gson().fromJson(prefs(context).getString(KEY_FUNCTION_INFO, null), FunctionInfo.class);
    }

    public void setFunctionInfo(Context context, FunctionInfo functionInfo) {
        // Serialized with CommonUtils.toJson and read back with Gson in getFunctionInfo, so the
        // two must agree on the JSON format.
        prefs(context).edit().putString(KEY_FUNCTION_INFO, CommonUtils.toJson(functionInfo)).apply();
    }
}
