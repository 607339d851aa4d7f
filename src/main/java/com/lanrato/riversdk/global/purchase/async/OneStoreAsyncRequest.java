/*
 * Names a OneStore request builder for the asynchronous flow; it adds nothing to
 * OneStorePurchaseRequestUtils and keeps all of its behaviour.
 */
package com.lanrato.riversdk.global.purchase.async;

import com.lanrato.riversdk.global.purchase.request2.OneStorePurchaseRequestUtils;

import river.sdk.core.service.annotation.ServiceAnnotation;

/**
 * <p> 创建描述：onestore三方支付异步发货 </p>
 */
@ServiceAnnotation()
public class OneStoreAsyncRequest extends OneStorePurchaseRequestUtils {
    public OneStoreAsyncRequest() {
        super();
    }
}
