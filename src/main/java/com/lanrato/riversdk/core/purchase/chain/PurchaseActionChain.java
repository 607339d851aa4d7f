/*
 * Extends ActionChain for the main purchase flow. It keeps two static maps keyed by PurchaseInfo,
 * shared by every chain in the process: the order from GetOrderIdAction, and the store data from
 * the in-app or subscription purchase step. fail and succeed remove both entries and report their
 * ids with the product id and the transaction id. Errors and failures from query or consume steps
 * do not end the chain; it continues with the params of the step that just reported. A query that
 * finds owned items inserts a ConsumeListAction step at run time.
 */
package com.lanrato.riversdk.core.purchase.chain;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.purchase.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.action.NamedActionStep;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseActionChain extends ActionChain {
    private static final String TAG = "PurchaseActionChain";
    // key -> {purchaseInfo与purchaseOrder的映射关系}
    protected static final Map<PurchaseInfo, PurchaseOrder> purchaseOrders = new ConcurrentHashMap<>();
    // key -> {purchaseInfo与storePurchaseData的映射关系} 用于回调
    protected static final Map<PurchaseInfo, StorePurchaseData> storeDataByInfo = new ConcurrentHashMap<>();

    public PurchaseActionChain(Context context,
                               List<ActionStep> steps,
                               int index,
                               PurchaseHandler handler,
                               PurchaseCallback callback) {
        super(context, steps, index, handler, callback);
    }

    /**
     * Routes through the three-argument fail, so the id tags are added on this path too;
     * subclasses that override the three-argument fail are reached here as well.
     */
    @Override
    public void fail(int errCode, String errMsg) {
        fail(errCode, errMsg, null);
    }

    /**
     * Removing both entries before reporting means the maps hold nothing for this purchaseInfo
     * once the chain fails.
     */
    @Override
    public void fail(int errCode, String errMsg, Map<String, Object> extraInfo) {
        PurchaseOrder order = purchaseOrders.remove(purchaseInfo);
        StorePurchaseData data = storeDataByInfo.remove(purchaseInfo);
        // A null tag map is replaced with a new HashMap; a map passed in is written to directly.
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        String productId = purchaseInfo.getProductId();
        String transId = purchaseInfo.getTransId();
        // A missing entry gives an empty string; for example, a failure before GetOrderIdAction
        // finishes reports SDK_ORDER_ID as "".
        String orderId = order == null ? "" : order.getOrderId();
        String coOutOrderId = data == null ? "" : data.getOrderId();
        extraInfo.put("PRODUCT_ID", productId);
        extraInfo.put("SDK_TRANS_ID", transId);
        extraInfo.put("SDK_ORDER_ID", orderId);
        extraInfo.put("CO_ORDER_ID", coOutOrderId);
        super.fail(errCode, errMsg, extraInfo);
    }

    /**
     * Drops the cached entries without reporting them, so a later chain for an equal PurchaseInfo
     * starts with no cached order.
     */
    @Override
    public void abort() {
        purchaseOrders.remove(purchaseInfo);
        storeDataByInfo.remove(purchaseInfo);
        super.abort();
    }

    /**
     * The payload is ignored. The success result is always a Bundle with the same four keys used
     * by fail, filled from the removed entries, with "" for a missing one.
     */
    @Override
    public void succeed(Object payload) {
        PurchaseOrder order = purchaseOrders.remove(purchaseInfo);
        StorePurchaseData data = storeDataByInfo.remove(purchaseInfo);
        Bundle bundle = new Bundle();
        String productId = purchaseInfo.getProductId();
        String transId = purchaseInfo.getTransId();
        String orderId = order == null ? "" : order.getOrderId();
        String coOutOrderId = data == null ? "" : data.getOrderId();
        bundle.putString("PRODUCT_ID", productId);
        bundle.putString("SDK_TRANS_ID", transId);
        bundle.putString("SDK_ORDER_ID", orderId);
        bundle.putString("CO_ORDER_ID", coOutOrderId);
        super.succeed(bundle);
    }

    public PurchaseActionChain(Context context,
                               List<ActionStep> steps,
                               int index,
                               PurchaseHandler handler,
                               PurchaseCallback callback,
                               String finishedStep) {
        super(context, steps, index, handler, callback, finishedStep);
    }

    @Override
    protected ActionChain createChain(Context context,
                                      List<ActionStep> steps,
                                      int index,
                                      PurchaseHandler handler,
                                      PurchaseCallback callback,
                                      String finishedStep) {
        return new PurchaseActionChain(contextRef.get(), steps, index, handler, callback, finishedStep);
    }

    /**
     * Errors from the query, consume, consume-list and deliver steps do not stop the purchase. The
     * chain proceeds with the params of the step at currentIndex - 1, the one that just reported,
     * and a ClassCastException falls back to the parent handling.
     */
    @Override
    @river.sdk.core.service.annotation.ServiceAnnotation
    protected void handleCallbackError(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        LogHelper.d(TAG, "handleCallbackError step=" + step
                + " errorCode=" + errCode
                + " errorMsg=" + errMsg
                + " ext=" + extraTags);
        switch (step) {
            case "QueryPurchasesAction":
            case "ConsumeAction":
            case "ConsumeListAction":
            case "DeliverAction" :
                try {
                    Object result = steps.get(currentIndex - 1).getParams();
                    LogHelper.d(TAG, "handleCallbackError continue next step. params:" + CommonUtils.toJson(result));
                    proceed(result);
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                    super.handleCallbackError(step, errCode, errMsg, extraTags);
                }
                break;
            default:
                super.handleCallbackError(step, errCode, errMsg, extraTags);
                break;
        }
    }

    /**
     * Same continuation as handleCallbackError, except that DeliverAction is not listed, so a
     * failed delivery goes to the parent.
     */
    @Override
    protected void handleCallbackFailed(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        switch (step) {
            case "QueryPurchasesAction":
            case "ConsumeAction":
            case "ConsumeListAction":
                try {
                    Object result = steps.get(currentIndex - 1).getParams();
                    LogHelper.d(TAG, "handleCallbackFailed continue next step. params:" + CommonUtils.toJson(result));
                    proceed(result);
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                    super.handleCallbackFailed(step, errCode, errMsg, extraTags);
                }
                break;
            default:
                super.handleCallbackFailed(step, errCode, errMsg, extraTags);
                break;
        }
    }

    /**
     * Routes a finished step: the query may insert a consume step, the order and store results are
     * cached before proceeding, the consume steps continue with the reporting step's params, and
     * any other step ends the chain through succeed.
     */
    @Override
    protected void handleStepResult(String finishedStep, PurchaseResult purchaseResult, Object params) {
        switch (finishedStep) {
            case "QueryPurchasesAction":
                insertConsumeListAction(this, (List<StorePurchaseData>) purchaseResult.getData(), params);
                break;
            case "GetOrderIdAction":
                handleOrderId(purchaseResult);
                break;
            case "InAppPurchaseAction":
                // 20030 and 20031 are the failure codes used when the in-app or subscription
                // result is not StorePurchaseData.
                handleStoreResult(purchaseResult, 20030);
                break;
            case "SubsPurchaseAction":
                handleStoreResult(purchaseResult, 20031);
                break;
            case "ConsumeAction":
            case "ConsumeListAction":
                // A ClassCastException here is only logged; neither fail nor succeed is called.
                try {
                    proceed(steps.get(currentIndex - 1).getParams());
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                succeed(purchaseResult.getData());
                break;
        }
    }

    /**
     * The store data is cached before proceed, so fail or succeed later in the chain can report
     * its order id as CO_ORDER_ID.
     */
    protected void handleStoreResult(PurchaseResult purchaseResult, int failCode) {
        try {
            StorePurchaseData data = (StorePurchaseData) purchaseResult.getData();
            storeDataByInfo.put(purchaseInfo, data);
            proceed(data);
        } catch (ClassCastException exception) {
            exception.printStackTrace();
            fail(failCode, "Error during purchase.", null);
        }
    }

    /**
     * Caches the order under purchaseInfo and hands it to the next step; data that is not a
     * PurchaseOrder fails with 20021.
     */
    private void handleOrderId(PurchaseResult purchaseResult) {
        try {
            PurchaseOrder order = (PurchaseOrder) purchaseResult.getData();
            purchaseOrders.put(purchaseInfo, order);
            proceed(order);
        } catch (ClassCastException exception) {
            exception.printStackTrace();
            fail(20021, "Error during purchase.", null);
        }
    }

    /**
     * When the query found nothing, the chain continues with the params it was given and no step
     * is added. Otherwise a ConsumeListAction step is inserted at currentIndex, just after the
     * step that reported, and it receives the owned list.
     */
    protected void insertConsumeListAction(ActionChain chain, List<StorePurchaseData> result, Object param) {
        if (result == null || result.size() == 0) {
            chain.proceed(param);
        } else {
            NamedActionStep addStep = new NamedActionStep("ConsumeListAction");
            chain.insertStep(chain.currentIndex, addStep);
            chain.proceed(result);
        }
    }

    /**
     * A cancelled ConsumeListAction does not cancel the purchase; the chain continues with the
     * params of the step that just reported.
     */
    @Override
    protected void handleCallbackCancel(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        switch (step) {
            case "ConsumeListAction":
                try {
                    Object result = steps.get(currentIndex - 1).getParams();
                    LogHelper.d(TAG, "handleCallbackCancel continue next step. params:" + CommonUtils.toJson(result));
                    proceed(result);
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                    super.handleCallbackCancel(step, errCode, errMsg, extraTags);
                }
                break;
            default:
                super.handleCallbackCancel(step, errCode, errMsg, extraTags);
                break;
        }
    }
}
