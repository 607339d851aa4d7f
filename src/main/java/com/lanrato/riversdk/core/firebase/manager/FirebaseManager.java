package com.lanrato.riversdk.core.firebase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringUtils;

/**
 * Push notifications: an edition's manager syncs the token, asks for the permission and handles
 * a tapped notification.
 */
public abstract class FirebaseManager {
    /**
     * The extra of a tapped notification that holds its push id.
     */
    private static final String EXTRA_SEND_ID = "sendId";
    protected final TokenCache tokenCache = new TokenCache();

    public abstract void showNoticePermissionDialog(Activity activity);

    public abstract void syncPushToken(Activity activity);

    protected abstract void handleNotificationIntent(Activity activity, Bundle bundle);

    protected abstract void onNotificationClick(Context context, String pushID);

    /**
     * The game calls this from its activity with the intent that started it (and each new
     * intent). An intent from a tapped notification carries its push id and links.
     */
    public void handleLaunchIntent(Activity activity, Intent intent) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        String pushId = bundle == null ? null : bundle.getString(EXTRA_SEND_ID);
        if (StringUtils.isNotEmpty(pushId)) {
            onNotificationClick(activity, pushId);
        }
        handleNotificationIntent(activity, bundle);
    }

    /**
     * The last push token that the server accepted; empty until one is.
     */
    public static class TokenCache {

        private SharedPreferences prefs(Context context) {
            return context.getApplicationContext().getSharedPreferences("sdk_push_token", Context.MODE_PRIVATE);
        }

        public void saveToken(Context context, String token) {
            prefs(context).edit().putString("token", token).apply();
        }

        public String getToken(Context context) {
            return prefs(context).getString("token", "");
        }
    }
}
