package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server's last answer to whether third-party payment is open; closed until it says so.
 */
public class PurchaseDao {
    private static final String PREFS_NAME = "g1_sdk_purchase";
    private static final String KEY_THIRD_PAYMENT_OPEN = "third_payment_open";

    public void updatePurchaseState(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_THIRD_PAYMENT_OPEN, open).apply();
    }

    public boolean isThirdPaymentOpen(Context context) {
        return prefs(context).getBoolean(KEY_THIRD_PAYMENT_OPEN, false);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
