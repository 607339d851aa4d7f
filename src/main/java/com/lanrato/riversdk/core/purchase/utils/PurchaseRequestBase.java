/*
 * Defines the purchase requests to the game's server that each edition's subclass must supply: the
 * SDK order id, third-party payment status, submit and deliver URLs, delivery params and the
 * delivery request itself. The base class keeps the PurchaseDao given at construction for
 * subclasses to use. It also fills an empty user id from SdkDataManager and builds a PurchaseOrder
 * from an order id, the purchase and the store's product details. preparePurchaseInfo changes the
 * passed PurchaseInfo in place, so later steps see the filled id only if it ran first.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import org.json.JSONObject;

import java.util.Map;

/**
 * The purchase requests to the game's server, which each edition sends its own way.
 */
public abstract class PurchaseRequestBase {
    protected final PurchaseDao purchaseDao;

    public PurchaseRequestBase(PurchaseDao dao) {
        purchaseDao = dao;
    }

    /**
     * Fills a purchase's user id from the logged-in user when the game left it empty.
     */
    public void preparePurchaseInfo(PurchaseInfo purchaseInfo) {
        // A null purchase is skipped, and a user id that is already set is kept even if it differs
        // from the logged-in user.
        if (purchaseInfo != null && CommonUtils.isEmpty(purchaseInfo.getUserId())) {
            purchaseInfo.setUserId(SdkDataManager.getInstance().getUserId());
        }
    }

    /**
     * No argument is checked here, so a null or invalid productDetails goes into the order as it
     * is.
     */
    public PurchaseOrder createOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        return new PurchaseOrder(orderId, purchaseInfo, productDetails);
    }

    public abstract void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, PurchaseCallback<JSONObject> callback);

    public abstract String getSubmitURL(PlatformInfo.Platform platform);

    /**
     * The order id comes back through the callback, not as a return value, so callers must
     * continue from there.
     */
    public abstract void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
                                       Bundle extInfo, PurchaseCallback<String> callback);

    public abstract Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle extInfo);

    public abstract void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData,
                                              Bundle extInfo, PurchaseCallback<StorePurchaseData> callback);

    public abstract String getDeliverURL(PlatformInfo.Platform platform);
}
