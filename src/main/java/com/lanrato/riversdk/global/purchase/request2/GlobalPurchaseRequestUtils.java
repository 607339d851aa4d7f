/*
 * Builds and sends the global SDK's purchase requests to the server: a check of whether
 * third-party payment is open, order creation, and delivery of a completed store purchase.
 * Store-specific pieces (submit and deliver URLs and extra parameters) come from a PurchaseRequest
 * helper. The helper is created once per instance, OneStorePurchaseRequestUtils for ONESTORE and
 * GooglePlaySyncRequest otherwise, and is then cached in requestUtils. Each request merges config
 * values from SdkDataManager with purchase fields into a Bundle, wraps it with
 * RequestEntity.obtain and posts it through HttpRequestManager. Replies reach the PurchaseCallback
 * as onSuccess(1, …), onFailure(0, msg) or, on transport errors, onError(10001, error).
 */
package com.lanrato.riversdk.global.purchase.request2;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.utils.PurchaseRecordUtils;
import com.lanrato.riversdk.core.purchase.utils.PurchaseRequestBase;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.purchase.request.PurchaseRequest;

import java.util.Map;

import org.json.JSONObject;

import river.sdk.core.service.annotation.ServiceAnnotation;

@ServiceAnnotation
public class GlobalPurchaseRequestUtils extends PurchaseRequestBase {
    private static final String TAG = "GlobalPurchaseReqUtils";

    /**
     * Null until getRequestUtils first runs; from then on every platform-dependent call in this
     * class goes through this same instance.
     */
    protected PurchaseRequest requestUtils;

    public GlobalPurchaseRequestUtils(PurchaseDao dao) {
        super(dao);
    }

    @Override
    public void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, PurchaseCallback<JSONObject> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo +
                " callback=" + callback);
        preparePurchaseInfo(purchaseInfo);
        String server = GlobalUrlConfig.getStoreUrl() + "isMobileOpen2";
        // Read once so the timeStamp field and the signed string carry the same value.
        String timeStamp = TimeUtils.getTimeStamp();

        String gameCode = SdkDataManager.getInstance().getConfig().getStringData("GAMECODE");
        String productId = SdkDataManager.getInstance().getConfig().getStringData("PRODUCTID");
        String secretKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");
        String userId = SdkDataManager.getInstance().getUserId();
        String platformName = SdkDataManager.getInstance().getPlatformName();
        String loginAccount = purchaseInfo.getLoginAccount();

        Bundle param = new Bundle();
        param.putString("gameId", productId);
        param.putString("serverId", purchaseInfo.getServerId());
        param.putString("roleLevel", purchaseInfo.getRoleLevel());
        param.putString("gameCode", gameCode);
        param.putString("timeStamp", timeStamp);
        param.putString("roleId", purchaseInfo.getRoleId());
        param.putString("roleName", purchaseInfo.getRoleName());

        param.putString("productId", purchaseInfo.getProductId());
        param.putString("loginAccount", loginAccount);
        param.putString("tagCurrency", purchaseInfo.getTagCurrency());
        param.putString("tagMoney", purchaseInfo.getTagMoney());
        param.putString("productDesc", purchaseInfo.getProductDesc());
        param.putString("cpOrderId", purchaseInfo.getCpOrderId());
        param.putString("cpProductId", purchaseInfo.getCpProductId());

        // The signed string is a plain concatenation in exactly this order, with no separators. It
        // includes userId and platformName, which are not sent as fields, and leaves out
        // loginAccount and the cp fields, which are sent, so reordering or adding a part changes
        // sign.
        String paramsBuild = secretKey + productId + purchaseInfo.getServerId()
                + purchaseInfo.getRoleLevel() + userId + platformName
                + purchaseInfo.getProductId() + timeStamp;
        String sign = SignUtils.sign(paramsBuild);
        param.putString("sign", sign);
        RequestEntity requestEntity = RequestEntity.obtain(param);
        ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :"
                        + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:"
                        + CommonUtils.jsonToString(result));
                // When result is null, no callback method is called at all.
                if (result != null) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    // Only result == 1 counts as success. A missing result reads as 0 through
                    // optInt and goes to onFailure, with msg as an empty string if it is absent.
                    if (code == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };
        HttpRequestManager.getInstance().sendRequest(activity, server, requestEntity, false, responseCallback);
    }

    @Override
    public String getSubmitURL(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitURL platform=" + platform);
        // Delegates to the cached helper. For example, once a ONESTORE call has created the
        // OneStore helper, getSubmitURL(GOOGLEPLAY) still returns the one_store/submit address.
        return getRequestUtils(platform).getSubmitURL();
    }

    // The first platform asked for decides which request helper is cached
    protected PurchaseRequest getRequestUtils(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getRequestUtils platform=" + platform);
        PurchaseRequest purchaseRequest = requestUtils;
        if (purchaseRequest != null) {
            return purchaseRequest;
        }
        // Only ONESTORE selects the OneStore helper; every other value, null included, gets
        // GooglePlaySyncRequest.
        if (platform == PlatformInfo.Platform.ONESTORE) {
            requestUtils = new OneStorePurchaseRequestUtils();
        } else {
            requestUtils = new GooglePlaySyncRequest();
        }
        return requestUtils;
    }

    @Override
    public void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo,
                  PurchaseProductDetails productDetails, Bundle extInfo,
                  PurchaseCallback<String> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo +
                        " productDetails=" + productDetails + " ext=" + extInfo +
                        " callback=" + callback);
        preparePurchaseInfo(purchaseInfo);
        PurchaseRequest purchaseRequest = getRequestUtils(purchaseInfo.getPlatform());
        Bundle submitParams = purchaseRequest.getSubmitParams(purchaseInfo, productDetails, extInfo);
        String url = getSubmitURL(purchaseInfo.getPlatform());

        // Despite the name, productPrice holds the currency code and is sent as localCurrency,
        // while the price in micros is sent as localMoney.
        String productPrice = productDetails.getCurrencyCode();
        String productPriceMicros = productDetails.getPriceMicros();

        String userId = purchaseInfo.getUserId();
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameProductId = SdkDataManager.getInstance().getConfig().getStringData("PRODUCTID");
        String gameCode = SdkDataManager.getInstance().getConfig().getStringData("GAMECODE");
        Bundle param = new Bundle();
        param.putString("productId", purchaseInfo.getProductId());
        param.putString("serverId", purchaseInfo.getServerId());
        param.putString("roleId", purchaseInfo.getRoleId());
        param.putString("roleName", purchaseInfo.getRoleName());
        param.putString("roleLevel", purchaseInfo.getRoleLevel());
        param.putString("cpOrderId", purchaseInfo.getCpOrderId());
        param.putString("remark", purchaseInfo.getRemark());
        param.putString("channelSource", purchaseInfo.getChannelSource());
        param.putString("loginAccount", loginAccount);
        param.putString("userId", userId);
        param.putString("localMoney", productPriceMicros);
        param.putString("localCurrency", productPrice);
        param.putString("gameId", gameProductId); //游戏id
        param.putString("gameCode", gameCode); //游戏Code
        // Helper parameters are merged last, so they replace any same-named key set above. For
        // example, a serverId inside the extInfo that the OneStore helper passes through would
        // override purchaseInfo's serverId. A null or empty bundle is skipped.
        if (submitParams != null && submitParams.size() > 0) {
            param.putAll(submitParams);
        }
        RequestEntity requestEntity = RequestEntity.obtain(param);

        ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "requestServerGetOrderId callbackError error:" + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "requestServerGetOrderId callbackSuccess result:"
                        + CommonUtils.jsonToString(result));
                if (result != null) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");
                    // On success only data.orderId is passed on; optString yields an empty string
                    // if that key is missing.
                    if (code == 1) {
                        JSONObject data = result.optJSONObject("data");
                        callback.onSuccess(1, data.optString("orderId"));
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };
        HttpRequestManager.getInstance().sendRequest(activity, url, requestEntity, false, responseCallback);
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo,
                                                StorePurchaseData storePurchaseData, Bundle extInfo) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo +
                        " storePurchaseData=" + storePurchaseData +
                        " ext=" + extInfo);
        preparePurchaseInfo(purchaseInfo);
        // The URL and the helper both come from getRequestUtils, so they belong to the same cached
        // store.
        String deliverURL = getDeliverURL(purchaseInfo.getPlatform());
        PurchaseRequest purchaseRequest = getRequestUtils(purchaseInfo.getPlatform());
        Bundle param = purchaseRequest.getDeliverParams(purchaseInfo, storePurchaseData, extInfo);
        String gameProductId = SdkDataManager.getInstance().getConfig().getStringData("PRODUCTID");
        String gameCode = SdkDataManager.getInstance().getConfig().getStringData("GAMECODE");
        // These keys are written after the helper's bundle, so they win over any same-named key
        // from the helper or from the extInfo it copies in. This productId comes from the store
        // purchase, not from purchaseInfo.
        param.putString("gameId", gameProductId); //游戏id
        param.putString("productId", storePurchaseData.getProductId()); //商品id
        param.putString("gameCode", gameCode); //游戏Code
        // The target address travels inside the map under url; requestServerDeliver removes it
        // before posting.
        param.putString("url", deliverURL);
        // The result of RequestEntity.obtain is returned directly as this method's Map<String,
        // String>.
        return RequestEntity.obtain(param);
    }

    @Override
    public void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo,
                  StorePurchaseData storePurchaseData, Bundle extInfo, final PurchaseCallback<StorePurchaseData> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "requestServerDeliver activity=" + activity + " purchaseInfo=" + purchaseInfo +
                        " purchaseData=" + storePurchaseData + " ext=" + extInfo +
                        " callback=" + callback);
        Map<String, String> param = getDeliverParams(purchaseInfo, storePurchaseData, extInfo);
        // This method always sends retry as "0".
        param.put("retry", "0");
        // Removing url supplies the request address and keeps it out of the posted fields.
        String url = param.remove("url");
        final StorePurchaseData purchaseData = storePurchaseData;
        ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "requestServerDeliver callbackError error:" + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "requestServerDeliver callbackSuccess result:"
                        + CommonUtils.jsonToString(result));
                if (result != null) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");
                    if (code == 1) {
                        // The caller hears of success first; the reply's data goes to
                        // PurchaseRecordUtils.handleDeliverData only after onSuccess returns.
                        callback.onSuccess(1, purchaseData);
                        JSONObject data = result.optJSONObject("data");
                        PurchaseRecordUtils.handleDeliverData(data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };
        HttpRequestManager.getInstance().sendRequest(activity, url, param, false, responseCallback);
    }

    /**
     * Builds signed Google Play delivery parameters directly rather than through the helper's
     * getDeliverParams. Only the URL comes from getRequestUtils, so it follows whichever helper
     * was cached first.
     */
    public RequestEntity getDeliverParamsForGooglePlay(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverParamsForGooglePlay purchaseInfo=" + purchaseInfo
                + " purchaseData=" + storePurchaseData);
        String url = getDeliverURL(PlatformInfo.Platform.GOOGLEPLAY);
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");
        // Signs the secret key, raw purchase data, store signature, developer payload and
        // timestamp, concatenated in that order. The developer payload is sent as orderId.
        String buffer = secretKey
                + storePurchaseData.getOriginPurchaseData()
                + storePurchaseData.getSignature()
                + storePurchaseData.getDeveloperPayload()
                + timeStamp + "";
        String sign = SignUtils.sign(buffer);
        Bundle param = new Bundle();
        param.putString("timeStamp", timeStamp);
        param.putString("sign", sign);
        param.putString("purchaseData", storePurchaseData.getOriginPurchaseData());
        param.putString("dataSignature", storePurchaseData.getSignature());
        param.putString("orderId", storePurchaseData.getDeveloperPayload());
        preparePurchaseInfo(purchaseInfo);
        // Account and role fields are added only when purchaseInfo is not null; otherwise only the
        // signed store data is sent.
        if (purchaseInfo != null) {
            param.putString("loginAccount", purchaseInfo.getLoginAccount());
            param.putString("isReward", purchaseInfo.isReward());
            param.putString("userId", purchaseInfo.getUserId());
            param.putString("serverId", purchaseInfo.getServerId());
            param.putString("roleName", purchaseInfo.getRoleName());
            param.putString("roleId", purchaseInfo.getRoleId());
        }
        return buildDeliverParams(url, param, storePurchaseData);
    }

    @Override
    public String getDeliverURL(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverURL platform=" + platform);
        return getRequestUtils(platform).getDeliverURL();
    }

    /**
     * Writes gameId, productId (taken from the store purchase), gameCode and url first, then
     * copies extraBundle over them. On a clash the caller's value therefore wins, the reverse of
     * getDeliverParams, where the fixed keys are written last.
     */
    private RequestEntity buildDeliverParams(String url, Bundle extraBundle, StorePurchaseData storePurchaseData) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverParams url=" + url +
                        " extraBundle=" + extraBundle +
                        " purchaseData=" + storePurchaseData);
        String secretKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");

        String gameProductId = SdkDataManager.getInstance().getConfig().getStringData("PRODUCTID");
        String gameCode = SdkDataManager.getInstance().getConfig().getStringData("GAMECODE");
        Bundle param = new Bundle();
        param.putString("gameId", gameProductId); //游戏id
        param.putString("productId", storePurchaseData.getProductId()); //商品id
        param.putString("gameCode", gameCode); //游戏Code
        param.putString("url", url);

        // A null extraBundle leaves only the four fixed keys.
        if (extraBundle != null) {
            param.putAll(extraBundle);
        }

        return RequestEntity.obtain(param);
    }

    /**
     * Uses the same signed concatenation as the Google Play variant. Here the raw purchase data is
     * sent as txid and the ONESTORE_APPID config value as appId, and no account or role fields are
     * added.
     */
    public RequestEntity getDeliverParamsForOneStore(StorePurchaseData storePurchaseData) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverParamsForOneStore purchaseData=" + storePurchaseData);
        String url = getDeliverURL(PlatformInfo.Platform.ONESTORE);

        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SdkDataManager.getInstance().getConfig().getStringData("SECRETKEY");

        String appId = SdkDataManager.getInstance().getConfig().getStringData("ONESTORE_APPID");
        String buffer = secretKey
                + storePurchaseData.getOriginPurchaseData()
                + storePurchaseData.getSignature()
                + storePurchaseData.getDeveloperPayload()
                + timeStamp + "";
        String sign = SignUtils.sign(buffer);
        Bundle param = new Bundle();
        param.putString("timeStamp", timeStamp);
        param.putString("sign", sign);
        param.putString("appId", appId);
        param.putString("txid", storePurchaseData.getOriginPurchaseData());
        param.putString("dataSignature", storePurchaseData.getSignature());
        param.putString("orderId", storePurchaseData.getDeveloperPayload());

        return buildDeliverParams(url, param, storePurchaseData);
    }

}
