/*
 * Runs on Robolectric and tests the purchase flows in two ways. The first four tests drive
 * GlobalPurchaseBusiness, and the async business, end to end against the local test server and the
 * stub billing client, and read the outcome from the PURCHASE SDK callback into code and result.
 * The last three build PurchaseActionChain and AsyncPurchaseActionChain by hand, with this class
 * as both step handler and final callback. Each handled step records its name and leaves its chain
 * in next. The test then calls next's onStep methods to decide each step's outcome, and end shows
 * how the chain finished.
 */
package com.lanrato.riversdk.core.purchase.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.NamedActionStep;
import com.lanrato.riversdk.core.purchase.action.async.DeliverAsyncAction;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.purchase.async.AsyncPurchaseBusiness;
import com.lanrato.riversdk.global.purchase.request2.GlobalPurchaseBusiness;
import com.lanrato.riversdk.testutil.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.billing.BillingClient;
import stub.server.PurchaseRoutes;

@RunWith(RobolectricTestRunner.class)
public class PurchaseChainsTest implements PurchaseHandler, PurchaseCallback {
    private final GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
    private final PurchaseInfo info = new PurchaseInfo();
    /**
     * Names of the steps handed to handle(), in the order they ran.
     */
    private final List<String> ran = new ArrayList<>();
    private final StorePurchaseData store = new StorePurchaseData("GPA.1", "gem", "{}", "s", "O1");
    private Activity activity;
    /**
     * Stays null until the purchase callback fires; awaitEnd waits for it to be set.
     */
    private Integer code;
    private Map<String, String> result;
    /**
     * The chain of the step handled last. Calling its onStep methods reports that step's outcome.
     */
    private ActionChain next;
    /**
     * A success result, a "code message CO_ORDER_ID" string from onFailed, or "cancel".
     */
    private Object end;

    /**
     * Every purchase the stub billing client still owns is consumed, so each test starts with
     * nothing owned. Paying is switched on so billing flows complete.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        SdkDataManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), SDKConfig.class.getName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, (c, r) -> {
            code = c;
            result = r;
        });
        // Reads owned() before any test purchase, so only leftovers from earlier tests are
        // consumed.
        for (BillingClient.Purchase purchase : owned()) {
            BillingClient.consume(purchase.purchaseToken, (c, m, t) -> { });
        }
        BillingClient.setPaying(true);
        info.setProductId("gem_100");
        info.setLoginAccount("acc1");
        info.setServerId("s1");
        info.setCpOrderId("cp1");
    }

    /**
     * The list is filled by the query callback; TestSupport.await runs before it is returned.
     */
    private List<BillingClient.Purchase> owned() throws Exception {
        List<BillingClient.Purchase> owned = new ArrayList<>();
        BillingClient.queryPurchases((c, m, list) -> owned.addAll(list));
        TestSupport.await(() -> true);
        return owned;
    }

    /**
     * Buys productId without consuming it, so the account owns it as a leftover.
     */
    private void own(String productId) throws Exception {
        BillingClient.launchBillingFlow(activity, productId, "GP0", (c, m, p) -> { });
        TestSupport.await(() -> true);
    }

    private void awaitEnd() throws Exception {
        TestSupport.await(() -> code != null);
    }

    /**
     * The leftover gem_old is delivered and consumed before the new buy. Afterwards nothing is
     * owned and the order ids carry the GP and GPA. prefixes. With paying off, the same call ends
     * with CODE_CANCEL and the message "cancel".
     */
    @Test
    public void buyDeliversLeftoversFirstAndUnpaidIsCancelled() throws Exception {
        own("gem_old");
        business.purchase(activity, info, null);
        awaitEnd();
        assertEquals(BasePurchaseBusiness.CODE_SUCCESS, (int) code);
        assertTrue(result.get("SDK_ORDER_ID").startsWith("GP"));
        assertTrue(result.get("CO_ORDER_ID").startsWith("GPA."));
        assertEquals(0, owned().size());

        // Reset so that awaitEnd waits for the second purchase's outcome.
        code = null;
        BillingClient.setPaying(false);
        business.purchase(activity, info, null);
        awaitEnd();
        assertEquals(BasePurchaseBusiness.CODE_CANCEL, (int) code);
        assertEquals("cancel", result.get("msg"));
    }

    @Test
    public void configModeTwoBuysThroughTheAsyncRequestsThenConsumes() throws Exception {
        // Mode "2" makes getPurchaseBusiness return the async business. The finally block reloads
        // the config so later tests, and the check at the end, see the default business again.
        SdkDataManager.getInstance().getConfig().putStringData("RiverSDK.PurchaseMode", "2");
        try {
            PurchaseInfo async = new PurchaseInfo();
            async.setProductId("gem_100");
            async.setLoginAccount("acc1");
            async.setServerId("s1");
            assertTrue(GlobalSDKApi.getInstance().getPurchaseBusiness() instanceof AsyncPurchaseBusiness);
            // No cpOrderId: the unset field is left out of the request, and the sign still holds
            GlobalSDKApi.getInstance().getPurchaseBusiness().purchase(activity, async, null);
            awaitEnd();
        } finally {
            SdkDataManager.getInstance().loadConfig(activity, SDKConfig.class.getName());
        }
        assertEquals(BasePurchaseBusiness.CODE_SUCCESS, (int) code);
        assertEquals(0, owned().size());
        // The 32-character SDK_TRANS_ID must be the id both async server routes received.
        assertEquals(32, result.get("SDK_TRANS_ID").length());
        assertEquals(result.get("SDK_TRANS_ID"), PurchaseRoutes.SDK_ORDER_IDS.get("/google_play/submitAsync"));
        assertEquals(result.get("SDK_TRANS_ID"), PurchaseRoutes.SDK_ORDER_IDS.get("/google_play/callbackAsync"));
        assertFalse(GlobalSDKApi.getInstance().getPurchaseBusiness() instanceof AsyncPurchaseBusiness);
    }

    /**
     * With nothing owned the check fails with the no-product message. After gem_old is bought it
     * succeeds and the product is consumed.
     */
    @Test
    public void checkOwnedFailsWithNoneAndDeliversOwned() throws Exception {
        business.checkOwnedPurchases(activity, info);
        awaitEnd();
        assertEquals("you don't own any product.", result.get("msg"));
        code = null;
        own("gem_old");
        business.checkOwnedPurchases(activity, info);
        awaitEnd();
        assertEquals(BasePurchaseBusiness.CODE_SUCCESS, (int) code);
        assertEquals(0, owned().size());
    }

    /**
     * Only the product matching info's id, prereg_1, is consumed: gem_old is still the single
     * owned product afterwards.
     */
    @Test
    public void preRegistrationConsumesOnlyTheMatchingProduct() throws Exception {
        info.setProductId("prereg_1");
        own("gem_old");
        business.consumePreRegistrationReward(activity, info);
        awaitEnd();
        assertEquals("you don't own any product.", result.get("msg"));
        code = null;
        own("prereg_1");
        business.consumePreRegistrationReward(activity, info);
        awaitEnd();
        assertEquals(BasePurchaseBusiness.CODE_SUCCESS, (int) code);
        assertEquals("gem_old", owned().get(0).productId);
        assertEquals(1, owned().size());
    }

    public PurchaseInfo getPurchaseInfo() {
        return info;
    }

    /**
     * Does not run the step; the test later reports the step's outcome through next.
     */
    public void handle(ActionStep step, ActionChain next) {
        ran.add(step.name);
        this.next = next;
    }

    public void onSuccess(Object result) {
        end = result;
    }

    /**
     * Builds the string the async tests compare, for example "0 refused GPA.1".
     */
    public void onFailed(int errCode, String errMsg, Map<String, Object> extraInfo) {
        end = errCode + " " + errMsg + " " + extraInfo.get("CO_ORDER_ID");
    }

    public void onCancel() {
        end = "cancel";
    }

    /**
     * ConsumeAction and DeliverAsyncAction are the real classes, so their own behaviour takes
     * part; any other name becomes a NamedActionStep with that name.
     */
    private static List<ActionStep> steps(String... names) {
        List<ActionStep> steps = new ArrayList<>();
        for (String name : names) {
            steps.add("ConsumeAction".equals(name) ? new ConsumeAction()
                    : "DeliverAsyncAction".equals(name) ? new DeliverAsyncAction() : new NamedActionStep(name));
        }
        return steps;
    }

    /**
     * Trace: the query succeeds with one purchase, so a ConsumeListAction step is added; its
     * cancel still leads to GetOrderIdAction. The order leads to InAppPurchaseAction, the store
     * data to ConsumeAction, and the consume failure (20040) to DeliverAction. The result Bundle
     * carries the store order id GPA.1.
     */
    @Test
    public void syncChainRoutesEachStepsOutcome() {
        new PurchaseActionChain(null, steps("QueryPurchasesAction", "GetOrderIdAction", "InAppPurchaseAction",
                "ConsumeAction", "DeliverAction"), 0, this, this).proceed(null);
        next.onStepSuccess(Arrays.asList(store));
        next.onStepCancel(1, "");
        next.onStepSuccess(new PurchaseOrder("O1", info, null));
        next.onStepSuccess(store);
        next.onStepFailed(8, 20040, "owned");
        // A delivery error goes on past the last step: success
        next.onStepError(10001, "timeout");
        assertEquals(Arrays.asList("QueryPurchasesAction", "ConsumeListAction", "GetOrderIdAction",
                "InAppPurchaseAction", "ConsumeAction", "DeliverAction"), ran);
        assertEquals("GPA.1", ((Bundle) end).getString("CO_ORDER_ID"));
    }

    /**
     * The order id arrives on the order step's chain after the purchase step has started.
     * DeliverAsyncAction still gets order A1. The chain ends with the earlier refused delivery,
     * not the consume timeout, and a late order A2 is not kept in purchaseOrders.
     */
    @Test
    public void asyncChainTakesOrderIdWhileBuyingNotAfter() {
        List<ActionStep> steps = steps("GetOrderIdAsyncAction", "InAppPurchaseAction", "DeliverAsyncAction", "ConsumeAction");
        ActionChain chain = new AsyncPurchaseActionChain(null, steps, 0, this, this);
        chain.proceed(null);
        ActionChain orderChain = next;
        orderChain.proceed(new PurchaseProductDetails(null, "USD", "990000"));
        orderChain.onStepSuccess(new PurchaseOrder("A1", info, null));
        next.onStepSuccess(store);
        assertEquals("A1", ((DeliverAsyncAction) steps.get(2)).getPurchaseOrder().getOrderId());
        // A refused delivery (status 0) is still consumed
        next.onStepFailed(0, 0, "refused");
        // Step 3 (ConsumeAction) looks back to step 2, the delivery.
        assertEquals(2, chain.findPreviousStepIndex(3));
        next.onStepError(10001, "timeout");
        assertEquals("0 refused GPA.1", end);
        orderChain.onStepSuccess(new PurchaseOrder("A2", info, null));
        assertFalse(PurchaseActionChain.purchaseOrders.containsKey(info));
    }

    /**
     * First run: a delivery error ends the chain with its code and GPA.1. Second run: delivery
     * succeeds and a consume failure (20040) still ends in success. Third run: a cancel at the
     * purchase step ends with "cancel".
     */
    @Test
    public void asyncChainConsumesAfterDeliveryAndEndsOnCancel() {
        List<ActionStep> steps = steps("InAppPurchaseAction", "DeliverAsyncAction", "ConsumeAction");
        new AsyncPurchaseActionChain(null, steps, 0, this, this).proceed(null);
        next.onStepSuccess(store);
        next.onStepError(10001, "timeout");
        assertEquals("10001 timeout GPA.1", end);

        new AsyncPurchaseActionChain(null, steps, 0, this, this).proceed(null);
        next.onStepSuccess(store);
        next.onStepSuccess(null);
        next.onStepFailed(8, 20040, "owned");
        assertTrue(end instanceof Bundle);

        new AsyncPurchaseActionChain(null, steps, 0, this, this).proceed(null);
        next.onStepCancel(1, "");
        assertEquals("cancel", end);
    }
}
