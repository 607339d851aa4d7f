/*
 * Builds the Google Play request pieces for the asynchronous flow by reusing the synchronous
 * builder and adjusting its output. The submit and deliver URLs point at async endpoints under the
 * store URL. Submit parameters gain the purchase's transaction id as sdkOrderId. Deliver
 * parameters get a fresh timestamp and a sign that also covers local money and currency from ext,
 * replacing the parent's values, plus sdkOrderId.
 */
package com.lanrato.riversdk.global.purchase.async;

import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.purchase.request2.GooglePlaySyncRequest;

import river.sdk.core.service.annotation.ServiceAnnotation;

/**
 * <p>
 *
 * 创建描述：三方支付异步发货参数构造类
 * </p >
 */
@ServiceAnnotation()
public class GooglePlayAsyncRequest extends GooglePlaySyncRequest {
    private static final String TAG = "GPAsyncPurchaseRequestUtils";

    /**
     * 获取支付需要的参数(用于服务端下单)
     */
    @Override
    public Bundle getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext){
        LogHelper.d(TAG, "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext="+ ext);
        // The parent's timestamp and sign cover only the base purchase values; sdkOrderId is added
        // afterwards and is not part of that sign.
        Bundle params = super.getSubmitParams(purchaseInfo, productDetails, ext);
        //put 之前生成的订单信息
        params.putString("sdkOrderId", purchaseInfo.getTransId());
        return params;
    }

    /**
     * 获取服务端发货URL(用于三方支付完成后，服务端进行发货)
     */
    @Override
    public String getDeliverURL() {
        LogHelper.d(TAG, "getDeliverURL");
        return GlobalUrlConfig.getStoreUrl() + "google_play/callbackAsync";
    }

    /**
     * 获取服务端发货需要的参数
     */
    @Override
    public Bundle getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext) {
        LogHelper.d(TAG, "getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData=" + storePurchaseData + " ext=" + ext);
        Bundle params = super.getDeliverParams(purchaseInfo, storePurchaseData, ext);
        //重新生成sign
        String secrectKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");
        String timeStamp = TimeUtils.getTimeStamp();
        // ext must be non-null here, because unlike in the parent it is read without a check;
        // AsyncPurchaseBusiness supplies both keys.
        String localCurrency = ext.getString("localCurrency");
        String localMoney = ext.getString("localMoney");
        // Sign input order is secret key, original purchase data, signature, developer payload,
        // local money, local currency, timestamp; a missing ext value is joined as the text null.
        String newSign = SignUtils.sign(secrectKey + storePurchaseData.getOriginPurchaseData() + storePurchaseData.getSignature()
                + storePurchaseData.getDeveloperPayload() + localMoney + localCurrency + timeStamp);

        // These puts overwrite the timeStamp and sign the parent stored, so the bundle carries the
        // signature that includes the local price.
        params.putString("timeStamp", timeStamp);
        params.putString("sign", newSign);
        //put 之前生成的订单信息
        params.putString("sdkOrderId", purchaseInfo.getTransId());
        return params;
    }

    /**
     * 获取服务端生成订单URL(生成订单)
     */
    @Override
    public String getSubmitURL(){
        LogHelper.d(TAG, "getSubmitURL");
        return GlobalUrlConfig.getStoreUrl() + "google_play/submitAsync";
    }
}
