package com.lanrato.riversdk.global.purchase.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.*;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.purchase.async.AsyncPurchaseBusiness;
import com.lanrato.riversdk.global.purchase.async.AsyncPurchaseManager;
import com.lanrato.riversdk.testutil.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stub.billing.BillingClient;
import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalPurchaseBusinessTest {
    private Activity activity;
    private final Map<String, Object> end = new HashMap<>();
    private final PurchaseProductDetails gpDetails = new PurchaseProductDetails(Platform.GOOGLEPLAY, "USD", "990000");
    private final StorePurchaseData data = new StorePurchaseData("GPA.1", "gem_100",
            "{\"productId\":\"gem_100\",\"developerPayload\":\"GP1\"}", "sig", "GP1");

    static class Got<T> implements PurchaseResultListener<T> {
        volatile String kind;
        T value;
        String msg;

        public void onSuccess(T result) { value = result; kind = "success"; }

        public void onFailure(int code, String msg) { this.msg = msg; kind = "failure"; }

        public void onError(int code, String msg) { this.msg = code + msg; kind = "error"; }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer(); org.robolectric.shadows.ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkDataManager.getInstance().loadConfig(activity, SDKConfig.class.getName());
        SdkDataManager.getInstance().setUserId("100001");
        GameServer.USER_IDS.put("acc1", "100001");
    }

    private PurchaseInfo info(Platform platform) {
        PurchaseInfo info = new PurchaseInfo();
        info.setProductId("gem_100");
        info.setLoginAccount("acc1");
        info.setServerId("s1");
        info.setRoleLevel("10");
        info.setCpOrderId("cp1");
        info.setPlatform(platform);
        return info;
    }

    private <T> Got<T> await(Got<T> got) throws Exception {
        TestSupport.await(() -> got.kind != null);
        return got;
    }

    /** The server's answer to params posted to the url they carry. */
    private JSONObject post(Map<String, String> params) throws Exception {
        JSONObject[] reply = new JSONObject[1];
        HttpRequestManager.getInstance().sendRequest(activity, params.remove("url"), params, false, new ResponseCallback<JSONObject>() {
            public void callbackError(String error) { }

            public void callbackSuccess(JSONObject result) { reply[0] = result; }
        });
        TestSupport.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void buyOpensTheChooserWhenThirdPartyPaymentIsOpen() throws Exception {
        System.setProperty("stub.thirdPaymentOpen", "true");
        try {
            GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
            business.getThirdPaymentStatus(activity, info(null));
            TestSupport.await(() -> new PurchaseDao().isThirdPaymentOpen(activity));
            business.purchase(activity, info(null), (code, result) -> end.put("code", code));
            assertEquals(20070, end.get("code"));
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertTrue(page.getStringExtra("url").contains(GlobalUrlConfig.STORE_SELECT_PATH));
        } finally {
            System.clearProperty("stub.thirdPaymentOpen");
        }
    }

    @Test
    public void buyInModeTwoGetsATransIdAndRunsGooglePlayWhenClosed() throws Exception {
        BillingClient.setPaying(false);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, (code, result) -> {
            end.put("code", code);
            end.put("trans", result.get("SDK_TRANS_ID"));
        });
        AsyncPurchaseBusiness business = new AsyncPurchaseBusiness();
        business.init(activity);
        PurchaseInfo info = info(null);
        info.setPurchaseMode("2");
        business.purchase(activity, info, (code, result) -> end.put("game", code));
        TestSupport.await(() -> end.containsKey("code"));
        assertEquals(20030, end.get("code"));
        assertEquals(info.getTransId(), end.get("trans"));
        assertEquals(32, info.getTransId().length());
        assertFalse(end.containsKey("game"));
    }

    @Test
    public void orderIdComesFromTheSignedSubmitOrReachesTheListenerAsFailureOrError() throws Exception {
        Got<PurchaseOrder> got = new Got<>();
        new GlobalPurchaseBusiness().getSDKOrderId(activity, info(Platform.GOOGLEPLAY), gpDetails, null, got);
        assertTrue(await(got).value.getOrderId().startsWith("GP"));
        assertSame(gpDetails, got.value.getProductDetails());

        SdkDataManager.getInstance().getConfig().putStringData("SECRETKEY", "wrong-key");
        got = new Got<>();
        new GlobalPurchaseBusiness().getSDKOrderId(activity, info(Platform.GOOGLEPLAY), gpDetails, null, got);
        assertEquals("sign error", await(got).msg);

        GlobalUrlConfig.SLD = "unreachable";
        try {
            got = new Got<>();
            new GlobalPurchaseBusiness().getSDKOrderId(activity, info(Platform.GOOGLEPLAY), gpDetails, null, got);
            assertEquals("error", await(got).kind);
            assertTrue(got.msg.startsWith("10001"));
        } finally {
            GlobalUrlConfig.SLD = null;
        }
    }

    @Test
    public void deliverSendsTheSignedCallbackAndTheAsyncParamsAreSignedTheirOwnWay() throws Exception {
        GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
        Got<PurchaseDeliverResult> got = new Got<>();
        business.deliver(activity, info(Platform.GOOGLEPLAY), data, null, got);
        assertSame(data, await(got).value.getPurchaseData());

        PurchaseOrder order = new PurchaseOrder("GP1", info(Platform.GOOGLEPLAY), gpDetails);
        Map<String, String> params = business.getDeliverParams(info(Platform.GOOGLEPLAY), data, null);
        Map<String, String> withoutUrl = business.getDeliverParamsWithoutURL(order, data);
        assertEquals(business.getDeliverURL(Platform.GOOGLEPLAY), params.remove("url"));
        assertEquals(params.keySet(), withoutUrl.keySet());
        assertEquals(1, post(business.getDeliverParams(info(Platform.GOOGLEPLAY), data, null)).getInt("result"));

        AsyncPurchaseBusiness async = new AsyncPurchaseBusiness();
        PurchaseInfo info = info(Platform.GOOGLEPLAY);
        info.setTransId("T1");
        Map<String, String> asyncParams = async.getDeliverParamsWithoutURL(
                new AsyncPurchaseManager(new PurchaseDao()).createOrder("GPA1", info, gpDetails), data);
        assertEquals("T1", asyncParams.get("sdkOrderId"));
        assertEquals("990000", asyncParams.get("localMoney"));
        asyncParams.put("url", async.getDeliverURL(Platform.GOOGLEPLAY));
        assertEquals(1, post(asyncParams).getInt("result"));
        asyncParams.put("url", async.getDeliverURL(Platform.GOOGLEPLAY));
        asyncParams.put("localMoney", "1");
        assertEquals("sign error", post(asyncParams).getString("msg"));
    }

    @Test
    public void oneStoreUsesItsUrlsAppIdAndTxidAndTheFirstPlatformStays() throws Exception {
        GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
        Got<PurchaseOrder> got = new Got<>();
        business.getSDKOrderId(activity, info(Platform.ONESTORE),
                new PurchaseProductDetails(Platform.ONESTORE, "KRW", "1100000000"), null, got);
        assertTrue(await(got).value.getOrderId().startsWith("OS"));
        assertTrue(business.getDeliverURL(Platform.GOOGLEPLAY).endsWith("one_store/callback_v5"));

        GlobalPurchaseRequestUtils requests = new GlobalPurchaseRequestUtils(new PurchaseDao());
        Map<String, String> oneStore = requests.getDeliverParamsForOneStore(data);
        assertEquals(data.getOriginPurchaseData(), oneStore.get("txid"));
        assertTrue(oneStore.get("url").endsWith("one_store/callback_v5"));
        assertEquals(1, post(oneStore).getInt("result"));
        Map<String, String> google = new GlobalPurchaseRequestUtils(new PurchaseDao()).getDeliverParamsForGooglePlay(info(Platform.GOOGLEPLAY), data);
        assertTrue(google.get("url").endsWith("google_play/callback"));
        assertNull(google.get("txid"));
        assertEquals(1, post(google).getInt("result"));
    }

    @Test
    public void contactCSOpensTheFaqPage() {
        new GlobalPurchaseBusiness().contactCS(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").contains(GlobalUrlConfig.SUPPORT_MY_LIST_PATH));
    }
}
