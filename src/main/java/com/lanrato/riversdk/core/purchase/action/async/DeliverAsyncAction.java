package com.lanrato.riversdk.core.purchase.action.async;

import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;

/**
 * The delivery step of the async flow. It carries the order cached when it starts, whose order id
 * may have arrived after the store purchase began.
 */
public class DeliverAsyncAction extends ActionStep {
    private PurchaseOrder purchaseOrder;

    public DeliverAsyncAction() {
        super("DeliverAsyncAction");
    }

    public PurchaseOrder getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(PurchaseOrder purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }
}
