/*
 * Runs a chain that checks whether the user owns any purchases. The result of QueryPurchasesAction
 * is turned into either a continuation with the owned items or a failure when the list is empty;
 * every other step result is left to ActionChain.
 */
package com.lanrato.riversdk.core.purchase.chain;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

public class CheckPurchaseActionChain extends ActionChain {
    private static final String TAG = "CheckPurchaseActionChain";

    public CheckPurchaseActionChain(Context context,
                                    List<ActionStep> steps,
                                    int index,
                                    PurchaseHandler handler,
                                    PurchaseCallback callback) {
        super(context, steps, index, handler, callback);
    }

    public CheckPurchaseActionChain(Context context,
                                    List<ActionStep> steps,
                                    int index,
                                    PurchaseHandler handler,
                                    PurchaseCallback callback,
                                    String finishedStep) {
        super(context, steps, index, handler, callback, finishedStep);
    }

    /**
     * Continues with a CheckPurchaseActionChain so the QueryPurchasesAction handling carries over
     * to later steps.
     */
    @Override
    protected ActionChain createChain(Context context,
                                      List<ActionStep> steps,
                                      int index,
                                      PurchaseHandler handler,
                                      PurchaseCallback callback,
                                      String finishedStep) {
        return new CheckPurchaseActionChain(contextRef.get(),
                steps,
                index,
                handler,
                callback,
                finishedStep);
    }

    @Override
    protected void handleStepResult(String finishedStep,
                                    PurchaseResult result,
                                    Object params) {
        switch (finishedStep) {
            case "QueryPurchasesAction":
                handleOwnedPurchases(finishedStep, result, params);
                break;
            default:
                super.handleStepResult(finishedStep, result, params);
                break;
        }
    }

    /**
     * Reads the query result as a list of owned store purchases. A non-list result raises
     * ClassCastException, which is caught and leaves the list null.
     */
    private void handleOwnedPurchases(String finishedStep, PurchaseResult result, Object params) {
        List<StorePurchaseData> datas = null;
        try {
            datas = (List<StorePurchaseData>) result.getData();
        } catch (ClassCastException exception) {
            exception.printStackTrace();
        }

        // A null or empty list is reported through the failed callback with code 0 and the "you
        // don't own any product." message, so callers see a failure, not an error.
        if (datas == null || datas.size() == 0) {
            super.handleCallbackFailed(finishedStep,
                    0,
                    "you don't own any product.",
                    null);
        } else {
            try {
                // The whole owned list becomes the params of the next step.
                proceed(datas);
            } catch (ClassCastException exception) {
                exception.printStackTrace();
            }
        }
    }
}
