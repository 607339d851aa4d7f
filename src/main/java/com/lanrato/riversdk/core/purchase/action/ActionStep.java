package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

/**
 * One step of a purchase chain: its name, the params it ran with and the result it reported.
 */
public abstract class ActionStep {
    public final String name;
    private Object params;
    private PurchaseResult purchaseResult;

    protected ActionStep(String name) {
        this.name = name;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public PurchaseResult getPurchaseResult() {
        return purchaseResult;
    }

    public void setPurchaseResult(PurchaseResult purchaseResult) {
        this.purchaseResult = purchaseResult;
    }
}
