/*
 * Turns each step a purchase chain hands it into one Google Play billing call or one server
 * request of the purchase business. It reports the answer on the chain object for the following
 * index (next) through onStepSuccess, onStepFailed, onStepError or onStepCancel. The base chain
 * feeds a step's success data to the next step as its params, so outputs here are shaped for the
 * step after: the query steps give a list of store data, the purchase gives one store datum, and
 * consume passes its own input on unchanged.
 */
package com.lanrato.riversdk.core.purchase.handler;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.action.async.DeliverAsyncAction;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener.PurchaseResultListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseDeliverResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.billing.BillingClient;

/**
 * Does a purchase chain's steps by name: the store's side through Google Play billing, the order id
 * and delivery through the purchase business's server requests.
 */
public class GooglePlayPurchaseHandler implements PurchaseHandler {
    private static final String TAG = "GooglePlayPurchaseHandler";
    private final Activity activity;
    private final BasePurchaseBusiness business;
    private final PurchaseInfo purchaseInfo;

    public GooglePlayPurchaseHandler(Activity activity, BasePurchaseBusiness business) {
        this.activity = activity;
        this.business = business;
        // BasePurchaseBusiness sets its purchase just before building this handler, so the handler
        // and every chain made from it work on the purchase of the flow being started; a later
        // flow replaces the business's field but not this one.
        this.purchaseInfo = business.getPurchaseInfo();
    }

    @Override
    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    @Override
    public void handle(final ActionStep step, final ActionChain next) {
        LogHelper.d(TAG, "handle step=" + step.name);
        final Object params = step.getParams();
        // A step name with no case below makes no call on next, so its chain never gets an outcome
        // and the flow stops there without reaching the game's callback.
        switch (step.name) {
            case "QueryPurchasesAction":
            case "QueryPurchases2Action":
                // Both query names run the same query; 20040 is the code reported when billing
                // answers with neither OK nor a cancel. An empty owned list still succeeds, with
                // an empty list.
                BillingClient.queryPurchases(new Billing<List<BillingClient.Purchase>>(next, 20040) {
                    @Override
                    void onOk(List<BillingClient.Purchase> purchases) {
                        List<StorePurchaseData> datas = new ArrayList<>();
                        for (BillingClient.Purchase purchase : purchases) {
                            datas.add(toStoreData(purchase));
                        }
                        next.onStepSuccess(datas);
                    }
                });
                break;
            case "GetOrderIdAction":
                // The product's details come first, as the server's order request is given the
                // local currency and price.
                BillingClient.queryProductDetails(purchaseInfo.getProductId(), new Billing<BillingClient.ProductDetails>(next, 20021) {
                    @Override
                    void onOk(BillingClient.ProductDetails details) {
                        business.getSDKOrderId(activity, purchaseInfo, toDetails(details), null, new Reply<PurchaseOrder>(next));
                    }
                });
                break;
            case "GetOrderIdAsyncAction":
                // The purchase goes on at once; only a later order id is reported, to fill the order
                BillingClient.queryProductDetails(purchaseInfo.getProductId(), new Billing<BillingClient.ProductDetails>(next, 20021) {
                    @Override
                    void onOk(BillingClient.ProductDetails details) {
                        PurchaseProductDetails productDetails = toDetails(details);
                        business.getSDKOrderId(activity, purchaseInfo, productDetails, null, new PurchaseResultListener<PurchaseOrder>() {
                            @Override
                            public void onSuccess(PurchaseOrder result) {
                                next.onStepSuccess(result);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                LogHelper.w(TAG, "async order id failed " + code + " " + msg);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                LogHelper.w(TAG, "async order id error " + code + " " + msg);
                            }
                        });
                        // Runs the next step at once with the product details as its params,
                        // without waiting for the order request above; that request's success may
                        // therefore arrive while the store purchase is under way, and its failures
                        // are only logged.
                        next.proceed(productDetails);
                    }
                });
                break;
            case "InAppPurchaseAction":
                // params is the order that GetOrderIdAction succeeded with; its order id goes to
                // the billing flow with the product id, and 20030 is reported on any failure other
                // than a cancel.
                BillingClient.launchBillingFlow(activity, purchaseInfo.getProductId(), ((PurchaseOrder) params).getOrderId(),
                        new Billing<BillingClient.Purchase>(next, 20030) {
                            @Override
                            void onOk(BillingClient.Purchase purchase) {
                                next.onStepSuccess(toStoreData(purchase));
                            }
                        });
                break;
            case "ConsumeAction":
                // The step passes its own input on, so the store datum reaches a following
                // DeliverAction as its params.
                consume((StorePurchaseData) params, next, new Runnable() {
                    @Override
                    public void run() {
                        next.onStepSuccess(params);
                    }
                });
                break;
            case "DeliverAction":
                business.deliver(activity, purchaseInfo, (StorePurchaseData) params, new Bundle(), new Reply<PurchaseDeliverResult>(next));
                break;
            case "DeliverAsyncAction":
                // The order comes from the step itself, not from params, which hold the store
                // datum. priceMicros travels as a string in localMoney, so a price of 0.99 is sent
                // as "990000".
                PurchaseOrder order = ((DeliverAsyncAction) step).getPurchaseOrder();
                Bundle ext = new Bundle();
                ext.putString("localCurrency", order.getProductDetails().getCurrencyCode());
                ext.putString("localMoney", order.getProductDetails().getPriceMicros());
                ext.putString("orderId", order.getOrderId());
                business.deliver(activity, purchaseInfo, (StorePurchaseData) params, ext, new Reply<PurchaseDeliverResult>(next));
                break;
            case "ConsumeListAction":
                // params is the list that the query step before it succeeded with.
                deliverAndConsume((List<StorePurchaseData>) params, 0, next);
                break;
        }
    }

    /**
     * Delivers, then consumes, each owned purchase from index on; the first failure ends the step.
     */
    private void deliverAndConsume(final List<StorePurchaseData> datas, final int index, final ActionChain next) {
        // Reached after the last purchase, or at once for an empty list; with two purchases the
        // order is deliver 0, consume 0, deliver 1, consume 1, then success with the whole list at
        // index 2.
        if (index == datas.size()) {
            next.onStepSuccess(datas);
            return;
        }
        final StorePurchaseData data = datas.get(index);
        // Only onSuccess is overridden, so a delivery failure or error goes through Reply and ends
        // the step, leaving the later purchases neither delivered nor consumed.
        business.deliver(activity, purchaseInfo, data, new Bundle(), new Reply<PurchaseDeliverResult>(next) {
            @Override
            public void onSuccess(PurchaseDeliverResult result) {
                consume(data, next, new Runnable() {
                    @Override
                    public void run() {
                        deliverAndConsume(datas, index + 1, next);
                    }
                });
            }
        });
    }

    private void consume(StorePurchaseData data, ActionChain next, final Runnable then) {
        String token;
        try {
            // The token is read from the purchase's original JSON; bad JSON or a missing key fails
            // the step before billing is called, with ITEM_NOT_OWNED as status and 20040 as code.
            token = new JSONObject(data.getOriginPurchaseData()).getString("purchaseToken");
        } catch (Exception e) {
            next.onStepFailed(BillingClient.ITEM_NOT_OWNED, 20040, "no purchase token");
            return;
        }
        // then runs only on an OK consume; a cancel or any other code reports on next instead.
        BillingClient.consume(token, new Billing<String>(next, 20040) {
            @Override
            void onOk(String consumed) {
                then.run();
            }
        });
    }

    /**
     * A billing answer: OK goes on with the result, the buyer's cancel cancels the step, and any
     * other code fails the step with errCode.
     */
    private abstract static class Billing<T> implements BillingClient.Listener<T> {
        private final ActionChain next;
        private final int errCode;

        /**
         * errCode is fixed per billing call so a failure tells which stage failed, while billing's
         * own code goes on as the status code.
         */
        Billing(ActionChain next, int errCode) {
            this.next = next;
            this.errCode = errCode;
        }

        abstract void onOk(T result);

        @Override
        public void onResult(int code, String message, T result) {
            if (code == BillingClient.OK) {
                onOk(result);
            } else if (code == BillingClient.USER_CANCELED) {
                // A cancel always reports CODE_CANCEL, whatever billing's own code and the errCode
                // given here.
                next.onStepCancel(BasePurchaseBusiness.CODE_CANCEL, message);
            } else {
                next.onStepFailed(code, errCode, message);
            }
        }
    }

    private static StorePurchaseData toStoreData(BillingClient.Purchase purchase) {
        return new StorePurchaseData(purchase.orderId, purchase.productId, purchase.originalJson,
                purchase.signature, purchase.developerPayload);
    }

    private static PurchaseProductDetails toDetails(BillingClient.ProductDetails details) {
        // priceMicros becomes a decimal string so it can travel in a Bundle; the platform is
        // always GOOGLEPLAY.
        return new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY, details.currency, String.valueOf(details.priceMicros));
    }

    /**
     * Reports a server request's answer as the step's outcome.
     */
    private static class Reply<T> implements PurchaseResultListener<T> {
        private final ActionChain next;

        Reply(ActionChain next) {
            this.next = next;
        }

        @Override
        public void onSuccess(T result) {
            next.onStepSuccess(result);
        }

        @Override
        public void onFailure(int code, String msg) {
            // The server's code is both the status and the reported code.
            next.onStepFailed(code, code, msg);
        }

        @Override
        public void onError(int code, String msg) {
            next.onStepError(code, msg);
        }
    }
}
