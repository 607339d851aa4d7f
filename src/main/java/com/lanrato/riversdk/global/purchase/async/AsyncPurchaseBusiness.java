/*
 * Adapts the global purchase business for asynchronous third-party delivery. The constructor swaps
 * in an AsyncPurchaseManager as the request helper, which uses the inherited purchase DAO.
 * Purchase info rebuilt from an order carries the order's SDK order id as its transaction id.
 * Delivery parameters carry local currency, local price and both order ids as extras, and the url
 * entry is dropped from the result.
 */
package com.lanrato.riversdk.global.purchase.async;

import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.purchase.request2.GlobalPurchaseBusiness;

import java.util.Map;

/**
 * <p>
 *
 * 创建描述：三方支付异步发货
 * </p >
 */
public class AsyncPurchaseBusiness extends GlobalPurchaseBusiness {

    public AsyncPurchaseBusiness() {
        requestUtils = new AsyncPurchaseManager(purchaseDao);
    }

    @Override
    protected PurchaseInfo toPurchaseInfo(PurchaseOrder orderInfo){
        PurchaseInfo purchaseInfo = super.toPurchaseInfo(orderInfo);
        if(orderInfo != null && purchaseInfo != null){
            // The transaction id set here is what GooglePlayAsyncRequest later sends as
            // sdkOrderId.
            purchaseInfo.setTransId(orderInfo.getSdkOrderId());
        }
        return purchaseInfo;
    }
    /**
     * 获取发货URL和相关参数
     */
    @Override
    public Map<String, String> getDeliverParamsWithoutURL(PurchaseOrder orderInfo, StorePurchaseData storePurchaseData){
        //移除掉url参数
        Bundle ext = new Bundle();
        PurchaseProductDetails productDetail = orderInfo.getProductDetails();
        // When product details are missing, both local values become empty strings rather than
        // null, so later signing still has text for them.
        ext.putString("localCurrency", productDetail == null ? "" : productDetail.getCurrencyCode());
        ext.putString("localMoney", productDetail == null ? "" : productDetail.getPriceMicros());
        ext.putString("orderId", orderInfo.getOrderId());
        ext.putString("sdkOrderId", orderInfo.getSdkOrderId());
        Map<String, String> paramsMap = getDeliverParams(toPurchaseInfo(orderInfo), storePurchaseData, ext);
        paramsMap.remove("url");
        return paramsMap;
    }

}
