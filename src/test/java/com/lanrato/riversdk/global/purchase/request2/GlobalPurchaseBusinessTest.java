/*
 * Robolectric tests of the purchase flow through GlobalPurchaseBusiness, AsyncPurchaseBusiness and
 * GlobalPurchaseRequestUtils against the local game server. setUp starts the server, runs
 * InitSDKParamsTask, sets user id 100001 and maps login account acc1 to that id in
 * GameServer.USER_IDS. Asynchronous results land in a Got listener, the end map or a JSON reply,
 * and TestSupport.await runs the main looper until they arrive. Tests cover the third-party
 * payment chooser, mode "2" trans ids, order creation, signed deliver callbacks, OneStore requests
 * and the FAQ page.
 */
package com.lanrato.riversdk.global.purchase.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.constant.MessageConstants;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.*;
import com.lanrato.riversdk.global.config.GlobalErrorCode;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.init.InitSDKParamsTask;
import com.lanrato.riversdk.global.purchase.async.AsyncPurchaseBusiness;
import com.lanrato.riversdk.global.purchase.async.AsyncPurchaseManager;
import com.lanrato.riversdk.testutil.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import stub.billing.BillingClient;
import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalPurchaseBusinessTest {
    private Activity activity;
    /**
     * Callback results keyed by message or by a label; tests check which keys appeared.
     */
    private final Map<String, Object> end = new HashMap<>();
    private final PurchaseProductDetails details = new PurchaseProductDetails(Platform.GOOGLEPLAY, "USD", "990000");
    /**
     * The signature is SignUtils.sign over the same JSON, so this data passes the server's check;
     * the deliver test makes a forged copy that changes only the signature.
     */
    private final StorePurchaseData data = new StorePurchaseData("GPA.1", "gem_100",
            "{\"developerPayload\":\"GP1\"}", SignUtils.sign("{\"developerPayload\":\"GP1\"}"), "GP1");

    /**
     * Records which of the three callbacks fired; kind is volatile and written last, so once await
     * sees it non-null, value and msg are visible too.
     */
    static class Got<T> implements PurchaseResultListener<T> {
        volatile String kind;
        T value;
        String msg;

        public void onSuccess(T result) { value = result; kind = "success"; }

        public void onFailure(int code, String msg) { this.msg = msg; kind = "failure"; }

        /**
         * The code is put in front of the message, e.g. 10001 gives "10001…", which the order test
         * checks with startsWith.
         */
        public void onError(int code, String msg) { this.msg = code + msg; kind = "error"; }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new InitSDKParamsTask(activity, null).execute();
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

    /**
     * A new business per call; waits for any outcome and returns it whatever its kind.
     */
    private Got<PurchaseOrder> orderId(Platform platform, PurchaseProductDetails details) throws Exception {
        Got<PurchaseOrder> got = new Got<>();
        new GlobalPurchaseBusiness().getSDKOrderId(activity, info(platform), details, null, got);
        TestSupport.await(() -> got.kind != null);
        return got;
    }

    private JSONObject post(Map<String, String> params) throws Exception {
        JSONObject[] reply = new JSONObject[1];
        // remove takes url out of the caller's map, which is why some callers pass a copy.
        HttpRequestManager.getInstance().sendRequest(activity, params.remove("url"), params, false, new ResponseCallback<JSONObject>() {
            public void callbackError(String error) { }

            // Only success is stored, so an error reply leaves await to fail after its 15 second
            // limit.
            public void callbackSuccess(JSONObject result) { reply[0] = result; }
        });
        TestSupport.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void buyOpensTheChooserWhenThirdPartyPaymentIsOpen() throws Exception {
        // The property makes third-party payment open; finally clears it so other tests keep the
        // default.
        System.setProperty("stub.thirdPaymentOpen", "true");
        try {
            GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
            // No roleLevel: the unset field is left out of the request, and the sign still holds
            PurchaseInfo noLevel = info(null);
            noLevel.setRoleLevel(null);
            business.getThirdPaymentStatus(activity, noLevel);
            // Waits until the status fetched above is saved through PurchaseDao.
            TestSupport.await(() -> new PurchaseDao().isThirdPaymentOpen(activity));
            // The callback maps message to code: code 20070 with the "r1_thrid_payment_close"
            // text, plus the chooser page on STORE_SELECT_PATH.
            business.purchase(activity, info(null), (code, result) -> end.put(result.get("msg"), code));
            assertEquals(20070, end.get(ResourceUtils.getString(activity, "r1_thrid_payment_close")));
            assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains(GlobalUrlConfig.STORE_SELECT_PATH));
        } finally {
            System.clearProperty("stub.thirdPaymentOpen");
        }
    }

    @Test
    public void buyInModeTwoGetsATransIdAndTellsACancelledStorePurchase() throws Exception {
        // With paying off, the store purchase ends as cancelled.
        BillingClient.setPaying(false);
        // Mode "2" reports through the global PURCHASE callback, which gets CODE_CANCEL and
        // SDK_TRANS_ID.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, (code, result) -> {
            end.put("trans", result.get("SDK_TRANS_ID"));
            end.put("code", code);
        });
        AsyncPurchaseBusiness business = new AsyncPurchaseBusiness();
        business.init(activity);
        PurchaseInfo info = info(null);
        info.setPurchaseMode("2");
        business.purchase(activity, info, (code, result) -> end.put("game", code));
        TestSupport.await(() -> end.containsKey("code"));
        assertEquals(BasePurchaseBusiness.CODE_CANCEL, end.get("code"));
        // The 32-character trans id is written into the PurchaseInfo itself and matches the one
        // reported.
        assertEquals(32, info.getTransId().length());
        assertEquals(info.getTransId(), end.get("trans"));
        // The game's own callback is never called in mode "2".
        assertFalse(end.containsKey("game"));
    }

    @Test
    public void orderIdComesFromTheSignedSubmitElseFailureOrError() throws Exception {
        // Google Play order ids start with "GP".
        assertTrue(orderId(Platform.GOOGLEPLAY, details).value.getOrderId().startsWith("GP"));
        // Mode "2"'s request helper makes the order: its SDK order id is the trans id
        Got<PurchaseOrder> async = new Got<>();
        PurchaseInfo info = info(Platform.GOOGLEPLAY);
        info.setTransId("T1");
        new AsyncPurchaseBusiness().getSDKOrderId(activity, info, details, null, async);
        TestSupport.await(() -> async.kind != null);
        assertEquals("T1", async.value.getSdkOrderId());
        assertEquals("2", async.value.getPurchaseMode());
        // A wrong SECRETKEY breaks the request sign, so the server replies with a failure whose
        // msg is "sign error".
        SdkDataManager.getInstance().getConfig().putStringData("SECRETKEY", "wrong-key");
        assertEquals("sign error", orderId(Platform.GOOGLEPLAY, details).msg);
        // An unreachable SLD makes the request fail with error code 10001; finally restores it.
        GlobalUrlConfig.SLD = "unreachable";
        try {
            assertTrue(orderId(Platform.GOOGLEPLAY, details).msg.startsWith("10001"));
        } finally {
            GlobalUrlConfig.SLD = null;
        }
    }

    @Test
    public void deliverSendsTheSignedCallbackAndAsyncSignsItsOwnWay() throws Exception {
        GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
        Got<PurchaseDeliverResult> got = new Got<>();
        business.deliver(activity, info(Platform.GOOGLEPLAY), data, null, got);
        TestSupport.await(() -> got.kind != null);
        // The delivered result carries the same data object that was passed in.
        assertSame(data, got.value.getPurchaseData());
        Got<PurchaseDeliverResult> forged = new Got<>();
        // Only the signature is forged, so the result is a failure and an alert shows the
        // ERROR_CODE_PRIMARY message.
        business.deliver(activity, info(Platform.GOOGLEPLAY), new StorePurchaseData("GPA.2", "gem_100",
                data.getOriginPurchaseData(), "forged", "GP1"), null, forged);
        TestSupport.await(() -> forged.kind != null);
        assertEquals("failure", forged.kind);
        assertEquals(MessageConstants.ERROR_MESSAGES.get(GlobalErrorCode.ERROR_CODE_PRIMARY),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        Map<String, String> params = business.getDeliverParams(info(Platform.GOOGLEPLAY), data, null);
        Map<String, String> withoutUrl = business.getDeliverParamsWithoutURL(new PurchaseOrder("GP1", info(null), details), data);
        assertEquals(business.getDeliverURL(Platform.GOOGLEPLAY), params.get("url"));
        // post removes "url" from params, so the key sets compared next match only after this
        // call.
        assertEquals(1, post(params).getInt("result"));
        assertEquals(params.keySet(), withoutUrl.keySet());

        AsyncPurchaseBusiness async = new AsyncPurchaseBusiness();
        PurchaseInfo info = info(Platform.GOOGLEPLAY);
        info.setTransId("T1");
        // The order from AsyncPurchaseManager takes info's trans id, so sdkOrderId is "T1".
        params = async.getDeliverParamsWithoutURL(new AsyncPurchaseManager(null).createOrder("GPA1", info, details), data);
        assertEquals("T1", params.get("sdkOrderId"));
        params.put("url", async.getDeliverURL(Platform.GOOGLEPLAY));
        // A copy is posted so params keeps its url for the second post.
        assertEquals(1, post(new HashMap<>(params)).getInt("result"));
        // Changing localMoney after signing makes the server answer "sign error".
        params.put("localMoney", "1");
        assertEquals("sign error", post(params).getString("msg"));
    }

    @Test
    public void oneStoreUsesItsUrlsAppIdAndTxidAndTheFirstPlatformStays() throws Exception {
        // OneStore order ids start with "OS".
        assertTrue(orderId(Platform.ONESTORE, new PurchaseProductDetails(Platform.ONESTORE, "KRW", "1100000000"))
                .value.getOrderId().startsWith("OS"));
        GlobalPurchaseRequestUtils requests = new GlobalPurchaseRequestUtils(null);
        Map<String, String> oneStore = requests.getDeliverParamsForOneStore(data);
        // OneStore's txid is the store's original purchase data.
        assertEquals(data.getOriginPurchaseData(), oneStore.get("txid"));
        assertEquals(1, post(oneStore).getInt("result"));
        // After this instance was used for OneStore, it returns the OneStore URL even for Google
        // Play, so a new instance is used for Google Play below.
        assertTrue(requests.getDeliverURL(Platform.GOOGLEPLAY).endsWith("one_store/callback_v5"));
        Map<String, String> google = new GlobalPurchaseRequestUtils(null).getDeliverParamsForGooglePlay(info(null), data);
        assertTrue(google.get("url").endsWith("google_play/callback"));
        assertEquals(1, post(google).getInt("result"));
    }

    @Test
    public void contactCSOpensTheFaqPage() {
        new GlobalPurchaseBusiness().contactCS(activity);
        // The support page opens on SUPPORT_MY_LIST_PATH.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains(GlobalUrlConfig.SUPPORT_MY_LIST_PATH));
    }
}
