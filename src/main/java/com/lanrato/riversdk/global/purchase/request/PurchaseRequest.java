package com.lanrato.riversdk.global.purchase.request;

import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * <p>
 *
 * 创建描述：支付关于请求的抽象接口
 * </p >
 */
public interface PurchaseRequest {
    /**
     * 获取服务端下单URL(用于生成订单)
     */
    String getSubmitURL();

    /**
     * 获取服务端下单需要的参数
     */
    Bundle getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext);

    /**
     * 获取服务端发货URL(用于三方支付完成后，服务端进行发货)
     */
    String getDeliverURL();

    /**
     * 获取服务端发货需要的参数
     */
    Bundle getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext);
}
