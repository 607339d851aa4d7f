/*
 * Supplies the OneStore-specific parts that GlobalPurchaseRequestUtils merges into its requests:
 * the submit and deliver endpoints under the store base URL, and the signed extra fields for each.
 * Both bundle builders read SECRETKEY and ONESTORE_APPID from the SdkDataManager config and take a
 * fresh timestamp, used both in the signed string and as timeStamp. They then add appId and sign,
 * and copy caller-provided extInfo in last, so its keys override the generated ones.
 */
package com.lanrato.riversdk.global.purchase.request2;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.purchase.request.PurchaseRequest;

import river.sdk.core.service.annotation.ServiceAnnotation;

@ServiceAnnotation
public class OneStorePurchaseRequestUtils implements PurchaseRequest {
    @Override
    public Bundle getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
                                  Bundle extInfo) {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo
                + " productDetails=" + productDetails
                + " ext=" + extInfo);
        String productPrice = productDetails.getCurrencyCode();
        String productPriceMicros = productDetails.getPriceMicros();

        // Taken once so the value signed and the value sent as timeStamp match.
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameProductId = SdkDataManager.getInstance().getConfig().getStringData("PRODUCTID");
        String appId = SdkDataManager.getInstance().getConfig().getStringData("ONESTORE_APPID");
        // Signs the secret key, game product id, server id, login account, product id, cp order
        // id, price in micros, currency code and timestamp, in this order. Only sign, timeStamp
        // and appId are returned. The other signed values reach the server through the fields
        // GlobalPurchaseRequestUtils.getSDKOrderId sets itself.
        String buffer = secretKey + gameProductId + purchaseInfo.getServerId()
                + loginAccount + purchaseInfo.getProductId()
                + purchaseInfo.getCpOrderId()
                + productPriceMicros + productPrice
                + timeStamp + "";
        String sign = SignUtils.sign(buffer);
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("appId", appId);
        // extInfo goes in last, so a key such as sign or timeStamp in it replaces the generated
        // value; a null or empty extInfo is skipped.
        if (extInfo != null && extInfo.size() > 0) {
            bundle.putAll(extInfo);
        }
        return bundle;
    }

    @Override
    public String getDeliverURL() {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getDeliverURL");
        // The deliver endpoint is the store base URL plus a fixed path.
        return GlobalUrlConfig.getStoreUrl() + "one_store/callback_v5";
    }

    @Override
    public Bundle getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData,
                                   Bundle extInfo) {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo
                + " purchaseData=" + storePurchaseData
                + " ext=" + extInfo);

        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");

        String appId = SdkDataManager.getInstance().getConfig().getStringData("ONESTORE_APPID");
        // Signs the secret key, raw purchase data, store signature, developer payload and
        // timestamp, in this order. The raw data is sent as txid and the developer payload as
        // orderId.
        String buffer = secretKey
                + storePurchaseData.getOriginPurchaseData()
                + storePurchaseData.getSignature()
                + storePurchaseData.getDeveloperPayload()
                + timeStamp + "";
        String sign = SignUtils.sign(buffer);
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("appId", appId);
        bundle.putString("txid", storePurchaseData.getOriginPurchaseData());
        bundle.putString("dataSignature", storePurchaseData.getSignature());
        bundle.putString("orderId", storePurchaseData.getDeveloperPayload());
        // As with submit, extInfo is copied over the generated fields; the caller then writes
        // gameId, productId, gameCode and url over the result.
        if (extInfo != null && extInfo.size() > 0) {
            bundle.putAll(extInfo);
        }
        return bundle;
    }

    @Override
    public String getSubmitURL() {
        LogHelper.d("OneSyncPurchaseRequestUtils", "getSubmitURL");
        // The submit endpoint shares the store base URL with the deliver endpoint.
        return GlobalUrlConfig.getStoreUrl() + "one_store/submit";
    }
}
