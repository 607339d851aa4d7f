package com.lanrato.riversdk.core.purchase;

import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * Does the work of a purchase chain's steps for one store.
 */
public interface PurchaseHandler {
    /**
     * The purchase that the chain runs for.
     */
    PurchaseInfo getPurchaseInfo();

    /**
     * Runs the step with its params and reports the outcome to next, the chain of the step after it.
     */
    void handle(ActionStep step, ActionChain next);
}
