package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.purchase.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.NamedActionStep;
import com.lanrato.riversdk.core.purchase.action.async.DeliverAsyncAction;
import com.lanrato.riversdk.core.purchase.chain.AsyncPurchaseActionChain;
import com.lanrato.riversdk.core.purchase.chain.CheckPurchaseActionChain;
import com.lanrato.riversdk.core.purchase.chain.ConsumeSPActionChain;
import com.lanrato.riversdk.core.purchase.chain.PurchaseActionChain;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.handler.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseDeliverResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseRequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's purchases: what each edition does for them, and the Google Play flows, whose end
 * goes to the PURCHASE callback that the game registers.
 */
public abstract class BasePurchaseBusiness {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CANCEL = 20010;

    protected final PurchaseDao purchaseDao = new PurchaseDao();
    protected PurchaseRequestBase requestUtils;
    // The purchase of the Google Play flow being started, which its handler runs for
    private PurchaseInfo purchaseInfo;

    /**
     * Called at SDK init: each session starts with third-party payment closed until the server
     * answers a purchase's status request.
     */
    public void init(Context context) {
        purchaseDao.updatePurchaseState(context, false);
    }

    public abstract void contactCS(Activity activity);

    public abstract void getThirdPaymentStatus(Activity activity, PurchaseInfo info);

    public abstract void purchase(Activity activity, PurchaseInfo info, SDKCallback callback);

    public abstract void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
                                       Bundle ext, PurchaseResultListener<PurchaseOrder> callback);

    public abstract void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData,
                                 Bundle ext, PurchaseResultListener<PurchaseDeliverResult> callback);

    public abstract Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext);

    public abstract Map<String, String> getDeliverParamsWithoutURL(PurchaseOrder orderInfo, StorePurchaseData storePurchaseData);

    public abstract String getDeliverURL(PlatformInfo.Platform platform);

    public abstract String getPurchaseViewClassPath();

    /**
     * Completes the purchase with the logged-in user before either way of paying reads it.
     */
    protected void prepareRecharge(Activity activity, PurchaseInfo info) {
        requestUtils.preparePurchaseInfo(info);
    }

    /**
     * Buys through Google Play: owned leftovers are delivered and consumed first. Mode "2" gets the
     * order id while the store purchase runs and delivers before consuming.
     */
    protected void launchGooglePlay(Activity activity, PurchaseInfo info) {
        PurchaseHandler handler = handler(activity, info);
        if ("2".equals(info.getPurchaseMode())) {
            new AsyncPurchaseActionChain(activity, steps("QueryPurchasesAction", "GetOrderIdAsyncAction", "InAppPurchaseAction",
                    "DeliverAsyncAction", "ConsumeAction"), 0, handler, endTo(info)).proceed(info);
        } else {
            new PurchaseActionChain(activity, steps("QueryPurchasesAction", "GetOrderIdAction", "InAppPurchaseAction",
                    "ConsumeAction", "DeliverAction"), 0, handler, endTo(info)).proceed(info);
        }
    }

    /**
     * Delivers and consumes the Google Play purchases the player owns but has not consumed, for the
     * account and role in info.
     */
    public void checkOwnedPurchases(Activity activity, PurchaseInfo info) {
        new CheckPurchaseActionChain(activity, steps("QueryPurchasesAction", "ConsumeListAction"), 0,
                handler(activity, info), endTo(info)).proceed(info);
    }

    /**
     * Consumes and delivers the pre-registration reward whose product id info holds.
     */
    public void consumePreRegistrationReward(Activity activity, PurchaseInfo info) {
        new ConsumeSPActionChain(activity, steps("QueryPurchases2Action", "ConsumeAction", "DeliverAction"), 0,
                handler(activity, info), endTo(info)).proceed(info);
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    private PurchaseHandler handler(Activity activity, PurchaseInfo info) {
        purchaseInfo = info;
        return new GooglePlayPurchaseHandler(activity, this);
    }

    private static List<ActionStep> steps(String... names) {
        List<ActionStep> steps = new ArrayList<>();
        for (String name : names) {
            steps.add("ConsumeAction".equals(name) ? new ConsumeAction()
                    : "DeliverAsyncAction".equals(name) ? new DeliverAsyncAction() : new NamedActionStep(name));
        }
        return steps;
    }

    private PurchaseCallback endTo(final PurchaseInfo info) {
        return new PurchaseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The buy flows end with a Bundle of the order's ids
                Map<String, Object> ids = new HashMap<>();
                if (result instanceof Bundle) {
                    for (String key : ((Bundle) result).keySet()) {
                        ids.put(key, ((Bundle) result).getString(key));
                    }
                }
                notifyCallback(info, CODE_SUCCESS, "success", ids, purchaseCallback());
            }

            @Override
            public void onFailed(int errCode, String errMsg, Map<String, Object> extraInfo) {
                notifyCallback(info, errCode, errMsg, extraInfo, purchaseCallback());
            }

            @Override
            public void onCancel() {
                notifyCallback(info, CODE_CANCEL, "cancel", null, purchaseCallback());
            }
        };
    }

    private static SDKCallback purchaseCallback() {
        return (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
    }

    protected void notifyCallback(PurchaseInfo info, int code, String msg, SDKCallback callback) {
        notifyCallback(info, code, msg, null, callback);
    }

    /**
     * Tells the game a purchase's end: msg, the product and trans id, and the ids that the flow
     * adds. Nothing is told when the game gave no callback.
     */
    private void notifyCallback(PurchaseInfo info, int code, String msg, Map<String, Object> ids, SDKCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        if (info != null) {
            result.put("PRODUCT_ID", info.getProductId());
            result.put("SDK_TRANS_ID", info.getTransId());
        }
        if (ids != null) {
            for (Map.Entry<String, Object> entry : ids.entrySet()) {
                result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        callback.onResult(code, result);
    }

    /**
     * The purchase an order was made for, as a copy that carries the order's purchase mode.
     */
    protected PurchaseInfo toPurchaseInfo(PurchaseOrder orderInfo) {
        if (orderInfo == null || orderInfo.getPurchaseInfo() == null) {
            return null;
        }
        PurchaseInfo info = orderInfo.getPurchaseInfo().copy();
        info.setPurchaseMode(orderInfo.getPurchaseMode());
        return info;
    }
}
