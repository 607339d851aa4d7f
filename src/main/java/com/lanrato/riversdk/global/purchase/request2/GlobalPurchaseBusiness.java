/*
 * Carries out the global purchase flow on top of BasePurchaseBusiness. Server requests go to the
 * inherited request helper, and third-party payment state is stored through the purchase DAO.
 * purchase() assigns a transaction id in mode "2", starts the third-party status query and
 * prepares the recharge. It then either launches Google Play or opens the recharge-mode web page.
 * Order id and deliver calls wrap the caller's listener before handing it to the helper, and the
 * parameter and URL getters pass straight through to that same helper.
 */
package com.lanrato.riversdk.global.purchase.request2;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.constant.PlatformConstants;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.utils.PurchaseRecordUtils;
import com.lanrato.riversdk.core.purchase.business.TransIdUtils;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseDeliverResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.helper.WebViewLauncher;

import java.util.Map;

import org.json.JSONObject;

import river.sdk.core.service.annotation.ServiceAnnotation;

/**
 * <p>
 *
 * 创建描述：支付相关的实际业务实现
 * </p >
 */
@ServiceAnnotation()
public class GlobalPurchaseBusiness extends BasePurchaseBusiness {
    private static final String TAG = "GlobalPurchaseBusiImpl";

    /**
     * A subclass constructor runs after this one, so a subclass that assigns its own helper
     * replaces this instance.
     */
    public GlobalPurchaseBusiness() {
        requestUtils = new GlobalPurchaseRequestUtils(purchaseDao);
    }

    @Override
    public void contactCS(Activity activity) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "contactCS activity=" + activity);
        WebViewUtil.startWebActivity(activity, WebViewLauncher.createIntent(activity, WebViewUtil.WebType.FAQ, null));
    }

    @Override
    public void getThirdPaymentStatus(final Activity activity, final PurchaseInfo info) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + info);
        // The callback stores whether third-party payment is open: only onSuccess records true,
        // errors and failures record false, and errors are also recorded with their code and
        // message.
        requestUtils.getThirdPaymentStatus(activity, info, new PurchaseCallback<JSONObject>() {
            @Override
            public void onError(int errorCode, String msg) {
                purchaseDao.updatePurchaseState(activity, false);
                //发送错误日志
                PurchaseRecordUtils.recordError(info, errorCode, msg);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                purchaseDao.updatePurchaseState(activity, false);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                purchaseDao.updatePurchaseState(activity, true);
            }
        });
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo info, SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "purchase activity=" + activity + " purchaseInfo=" + info + " callback=" + callback);
        // getPurchaseMode() must be non-null; in mode "2", a fresh transaction id is generated
        // before any request below uses the info.
        if (info.getPurchaseMode().equals("2")) {
            info.setTransId(TransIdUtils.createTransId(info));
        }
        //通过当前产品业务接口getThirdPaymentStatus()方法，获取后台控制三方支付与第三方支付充值商品信息
        getThirdPaymentStatus(activity, info);
        prepareRecharge(activity, info);

        // Defaults to googlePlay when the config has no publish platform entry. Google Play is
        // launched only when the stored third-party flag is false and this platform is in
        // GOOGLE_PLAY_PLATFORMS. For example, a stored flag of true sends even a googlePlay build
        // to the recharge-mode page.
        String publishPlatform = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.PublishPlatform", "googlePlay");

        //判断是否在谷歌充值，仅当为渠道google包并且sdk控制购买平台为谷歌平台时，才拉起谷歌支付平台
        if (!purchaseDao.isThirdPaymentOpen(activity) && PlatformConstants.GOOGLE_PLAY_PLATFORMS.contains(publishPlatform)) {
            RiverDataMonitor.getInstance().trackConcretePurchase(info, "google");
            launchGooglePlay(activity, info);
        } else {//非谷歌充值
            LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay:" + publishPlatform);
            showChooseRechargeModeDialog(activity, info, callback);
        }
    }

    /**
     * 打开充值方式选择web界面
     */
    @Override
    public void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "showChooseRechargeModeDialog activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        // The callback is notified with code 20070 and the localized r1_thrid_payment_close text
        // before the recharge-mode page is opened.
        notifyCallback(purchaseInfo, 20070, ResourceUtils.getString(activity, "r1_thrid_payment_close"), callback);
        WebViewLauncher.openRechargeMode(activity, purchaseInfo);
    }

    @Override
    public void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, final PurchaseProductDetails productDetails, Bundle ext, PurchaseResultListener<PurchaseOrder> callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails+ " ext=" + ext +" listener=" + callback);
        // The caller's listener reaches the helper inside an SDKOrderIdListener, which also holds
        // the helper, the purchase info and the product details.
        requestUtils.getSDKOrderId(activity, purchaseInfo, productDetails, ext, new SDKOrderIdListener(requestUtils, purchaseInfo, productDetails, callback));
    }

    @Override
    public void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext, PurchaseResultListener<PurchaseDeliverResult> callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "deliver activity=" + activity + " purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext=" + ext + " listener=" + callback);
        // The caller's listener reaches the helper inside a DeliverListener rather than directly.
        requestUtils.requestServerDeliver(activity, purchaseInfo, storePurchaseData, ext, new DeliverListener(callback));
    }

    /**
     * 获取发货URL和相关参数
     */
    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext){
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParams purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext="+ ext);
        // The map contents come from the current helper. AsyncPurchaseBusiness passes an ext
        // bundle of local price and order ids, while getDeliverParamsWithoutURL here passes null.
        return requestUtils.getDeliverParams(purchaseInfo, storePurchaseData, ext);
    }

    /**
     * 获取发货URL和相关参数
     */
    @Override
    public Map<String, String> getDeliverParamsWithoutURL(PurchaseOrder orderInfo, StorePurchaseData storePurchaseData){
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParamsWithoutURL orderInfo=" + orderInfo + " storePurchaseData=" + storePurchaseData);
        //移除掉url参数
        Map<String, String> paramsMap = getDeliverParams(toPurchaseInfo(orderInfo), storePurchaseData, null);
        // The returned map must be mutable, since the url entry is removed from it in place.
        paramsMap.remove("url");
        return paramsMap;
    }


    /**
     * 获取发货URL
     */
    @Override
    public String getDeliverURL(PlatformInfo.Platform platform){
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverURL platform=" + platform);
        return requestUtils.getDeliverURL(platform);
    }



    @Override
    public String getPurchaseViewClassPath() {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getPurchaseViewClassPath");
        //路径为GlobalPurchaseView的完全限定名
        return "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    }

}
