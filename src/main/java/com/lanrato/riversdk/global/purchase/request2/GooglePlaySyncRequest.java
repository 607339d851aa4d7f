/*
 * Builds the synchronous Google Play request URLs and parameter bundles for order submission and
 * server delivery. Each parameter method takes a fresh timestamp and signs a concatenation that
 * starts with the configured SECRETKEY and ends with that timestamp. It stores both values as
 * timeStamp and sign, and then copies every ext entry over the result. Each URL is the store base
 * URL plus a google_play path. GooglePlayAsyncRequest extends this class and adjusts these
 * bundles.
 */
package com.lanrato.riversdk.global.purchase.request2;

import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.purchase.request.PurchaseRequest;

import river.sdk.core.service.annotation.ServiceAnnotation;

/**
 * <p>
 *
 * 创建描述：google 支付请求与相应的参数
 * </p >
 */
@ServiceAnnotation()
public class GooglePlaySyncRequest implements PurchaseRequest {
    private static final String TAG = "GPSyncPurchaseRequestUtils";

    /**
     * 获取支付需要的参数(用于服务端下单)
     */
    @Override
    public Bundle getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext){
        LogHelper.d(TAG, "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext="+ ext);
        // productDetails must be non-null; its currency and micros price feed only the sign and
        // are not themselves put into the bundle.
        String localCurrency = productDetails.getCurrencyCode();
        String localMoney = productDetails.getPriceMicros();
        String timeStamp = TimeUtils.getTimeStamp();
        String secrectKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");
        String sdkAccount = purchaseInfo.getLoginAccount();
        String productId = SdkDataManager.getInstance().getConfig().getStringData("PRODUCTID");
        // Sign input order is secret key, configured PRODUCTID, server id, account, product id, CP
        // order id, local money, local currency, timestamp; a null piece is joined as the text
        // null.
        String sign = SignUtils.sign(secrectKey + productId + purchaseInfo.getServerId() + sdkAccount + purchaseInfo.getProductId() + purchaseInfo.getCpOrderId() + localMoney + localCurrency + timeStamp);

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("sign", sign);
        // ext entries are added last, so a sign or timeStamp key in ext would overwrite the
        // computed value.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext);
        }
        return params;
    }

    /**
     * 获取服务端发货URL(用于三方支付完成后，服务端进行发货)
     */
    @Override
    public String getDeliverURL() {
        LogHelper.d(TAG, "getDeliverURL");
        return GlobalUrlConfig.getStoreUrl() + "google_play/callback";
    }

    /**
     * 获取服务端发货需要的参数
     */
    @Override
    public Bundle getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext) {

        LogHelper.d(TAG, "getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData=" + storePurchaseData + " ext=" + ext);
        String timeStamp = TimeUtils.getTimeStamp();
        // storePurchaseData must be non-null; its purchase data, signature and developer payload
        // sit between the secret key and the timestamp in the sign.
        String newSign = SignUtils.sign(SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY") + storePurchaseData.getOriginPurchaseData()
                + storePurchaseData.getSignature() + storePurchaseData.getDeveloperPayload() + timeStamp);

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("sign", newSign);
        params.putString("purchaseData", storePurchaseData.getOriginPurchaseData());
        params.putString("dataSignature", storePurchaseData.getSignature());
        // The developer payload is what gets sent as orderId.
        params.putString("orderId", storePurchaseData.getDeveloperPayload());
        // With null purchaseInfo, only the store fields, timestamp and sign are sent.
        if(purchaseInfo != null){
            params.putString("loginAccount", purchaseInfo.getLoginAccount());
            params.putString("isReward", purchaseInfo.isReward());
            params.putString("userId", purchaseInfo.getUserId());
            params.putString("serverId", purchaseInfo.getServerId());
            params.putString("roleName", purchaseInfo.getRoleName());
            params.putString("roleId", purchaseInfo.getRoleId());
            params.putString("roleLevel", purchaseInfo.getRoleLevel());
            params.putString("productId", purchaseInfo.getProductId());
            params.putString("remark", purchaseInfo.getRemark());
            params.putString("cpOrderId", purchaseInfo.getCpOrderId());
            params.putString("cpProductId", purchaseInfo.getCpProductId());
            params.putString("channelSource", purchaseInfo.getChannelSource());
        }

        // ext is copied last, so its keys override the fields above; in the async flow, ext's
        // orderId replaces the developer-payload orderId set earlier.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext);
        }

        return params;
    }

    /**
     * 获取服务端生成订单URL(生成订单)
     */
    @Override
    public String getSubmitURL(){
        LogHelper.d(TAG, "getSubmitURL");
        return GlobalUrlConfig.getStoreUrl() + "google_play/submit";
    }
}
