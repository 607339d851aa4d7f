/*
 * Runs a chain that consumes one previously bought item that matches the current purchaseInfo.
 * After QueryPurchases2Action, it picks the first owned purchase whose product id equals
 * purchaseInfo's product id and passes it on. It fails when there is no match or nothing is owned.
 * A DeliverAction error still lets the chain continue. ConsumeAction results go to ActionChain,
 * and any other finished step ends the chain with that step's data.
 */
package com.lanrato.riversdk.core.purchase.chain;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.purchase.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

public class ConsumeSPActionChain extends ActionChain {
    private static final String TAG = "ConsumeSPActionChain";

    public ConsumeSPActionChain(Context context,
                                List<ActionStep> steps,
                                int index,
                                PurchaseHandler handler,
                                PurchaseCallback callback) {
        super(context, steps, index, handler, callback);
    }

    public ConsumeSPActionChain(Context context,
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
        return new ConsumeSPActionChain(contextRef.get(), steps, index, handler, callback, finishedStep);
    }

    /**
     * Only DeliverAction errors are absorbed: the chain proceeds with the params of the step at
     * currentIndex - 1, the one that just reported. Errors from every other step go to
     * ActionChain.
     */
    @Override
    @river.sdk.core.service.annotation.ServiceAnnotation
    protected void handleCallbackError(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        LogHelper.d(TAG, "handleCallbackError step=" + step
                + " errorCode=" + errCode
                + " errorMsg=" + errMsg
                + " ext=" + extraTags);
        switch (step) {
            case "DeliverAction" :
                try {
                    Object result = steps.get(currentIndex - 1).getParams();
                    LogHelper.d(TAG, "handleCallbackError continue next step:" + step + " params:" + CommonUtils.toJson(result));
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
     * The query result is cast to a list without checking its elements. Any step not named here,
     * including the last one, calls succeed with its data, so the chain finishes there.
     */
    @Override
    protected void handleStepResult(String finishedStep, PurchaseResult purchaseResult, Object params) {
        switch (finishedStep) {
            case "QueryPurchases2Action":
                proceedWithMatchingPurchase(finishedStep, this, (List<StorePurchaseData>) purchaseResult.getData(), params);
                break;
            case "ConsumeAction":
                super.handleStepResult(finishedStep, purchaseResult, params);
                break;
            default:
                succeed(purchaseResult.getData());
                break;
        }
    }

    /**
     * Selects the single owned purchase to consume. Both "nothing owned" and "owned items but none
     * for this product" take the same failed path with code 0.
     */
    private void proceedWithMatchingPurchase(String finishedStep,
                                             ActionChain actionChain,
                                             List<StorePurchaseData> datas,
                                             Object params) {
        LogHelper.i(TAG, "queryPurchase2 success storePurchaseDatas:" + CommonUtils.toJson(datas));
        if (datas == null || datas.size() == 0) {
            LogHelper.w(TAG, "you don't own any product.");
            super.handleCallbackFailed(finishedStep,
                    0,
                    "you don't own any product.",
                    null);
        } else {
            StorePurchaseData storePurchaseData = null;
            // The product id comes from the chain passed in as an argument; handleStepResult
            // passes this chain.
            String preOrderProductId = actionChain.purchaseInfo.getProductId();

            // The first match wins; for example, with two owned entries for the same product id,
            // only the earlier one in the list is consumed.
            for (StorePurchaseData data : datas) {
                if (data.getProductId().equals(preOrderProductId)) {
                    storePurchaseData = data;
                    break;
                }
            }

            // No owned item carries the product id that was registered for this purchase.
            if (storePurchaseData == null) {
                LogHelper.w(TAG, "未消耗的商品项中未找到预注册的商品id!!!");
                super.handleCallbackFailed(finishedStep,
                        0,
                        "you don't own any product.",
                        null);
            } else {
                actionChain.proceed(storePurchaseData);
            }
        }
    }
}
