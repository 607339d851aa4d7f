/*
 * Runs an in-app purchase as a chain of steps in which the order id arrives asynchronously and
 * delivery is asynchronous too. proceed intercepts three step names: ConsumeAction checks the
 * purchase result first, InAppPurchaseAction receives a cached or new PurchaseOrder, and
 * DeliverAsyncAction is given the cached order. A successful or failed DeliverAsyncAction jumps to
 * the ConsumeAction step. A consume result or consume error is settled from the purchase step's
 * stored result. The static purchaseEnded flag is cleared when a run starts at index 0 and set by
 * abort, fail and succeed, so late order-id results are dropped.
 */
package com.lanrato.riversdk.core.purchase.chain;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.purchase.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.async.DeliverAsyncAction;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

public class AsyncPurchaseActionChain extends PurchaseActionChain {
    private static final String TAG = "AsyncPurchaseActionChain";
    // 标识购买流程是否已结束（终止、失败或成功）
    private static boolean purchaseEnded = false;

    /**
     * Starts a chain at the given step index, with no finished step passed to the parent.
     */
    public AsyncPurchaseActionChain(Context context,
                                    List<ActionStep> steps,
                                    int index,
                                    PurchaseHandler handler,
                                    PurchaseCallback callback) {
        super(context, steps, index, handler, callback);
    }

    /**
     * Dispatches on the name of the step at index, and sends everything else to the parent
     * proceed.
     */
    @Override
    public void proceed(Object params, int index) {
        // Index 0 marks a new run, so the static end flag is cleared here; it is shared by every
        // instance of this class.
        if (index == 0) {
            LogHelper.d(TAG, "proceed purchase start!!");
            purchaseEnded = false;
        }
        // Indexes outside the step list go straight to the parent unchanged, so no steps.get call
        // runs on them.
        if (index < 0 || index >= steps.size()) {
            super.proceed(params, index);
            return;
        }

        ActionStep step = steps.get(index);
        // The match is on the exact step name string, so a renamed step silently falls to the
        // default branch.
        switch (step.name) {
            case "ConsumeAction":
                handleConsumeStart((ConsumeAction) step, params, index);
                break;
            case "InAppPurchaseAction":
                proceedWithDetails(params, index);
                break;
            case "DeliverAsyncAction":
                ((DeliverAsyncAction) step).setPurchaseOrder(getPurchaseOrder(purchaseInfo));
                // 继续执行默认的proceed
            default:
                // DeliverAsyncAction reaches here through fall-through after its order is set;
                // that order is null if none was cached for purchaseInfo.
                super.proceed(params, index);
                break;
        }
    }

    /**
     * Used by createChain to build a continuation that knows which step just finished.
     */
    public AsyncPurchaseActionChain(Context context,
                                    List<ActionStep> steps,
                                    int index,
                                    PurchaseHandler handler,
                                    PurchaseCallback callback,
                                    String finishedStep) {
        super(context, steps, index, handler, callback, finishedStep);
    }

    /**
     * Continues with the same class so these overrides stay in force; the context comes from
     * contextRef rather than the context argument.
     */
    @Override
    protected ActionChain createChain(Context context,
                                      List<ActionStep> steps,
                                      int index,
                                      PurchaseHandler handler,
                                      PurchaseCallback callback,
                                      String finishedStep) {
        return new AsyncPurchaseActionChain(contextRef.get(),
                steps,
                index,
                handler,
                callback,
                finishedStep);
    }

    /**
     * Gives the purchase step a PurchaseOrder instead of the raw details, reusing the order cached
     * for purchaseInfo when there is one. If params is not a PurchaseProductDetails, the details
     * are null.
     */
    private void proceedWithDetails(Object details, int index) {
        PurchaseOrder order = getPurchaseOrder(purchaseInfo);
        PurchaseProductDetails productDetails = null;
        if (details instanceof PurchaseProductDetails) {
            productDetails = (PurchaseProductDetails) details;
        }

        // A new order starts with an empty order id; handleGetOrderIdSuccess fills it in later
        // when the async id arrives.
        if (order == null) {
            // 新建订单
            order = PurchaseResult.createPurchaseOrder("", purchaseInfo, productDetails);
            // The order is cached in the shared map, so the later order-id result and fail or
            // succeed all see the same object.
            purchaseOrders.put(purchaseInfo, order);
        }
        // 本地保存的productDetails是空的或者无效的
        if (order.getProductDetails() == null || !order.getProductDetails().isVaild()) {
            // 重新配置productDetails
            order.setProductDetails(productDetails);
        }

        // The next step receives the order, not the details object.
        super.proceed(order, index);
    }

    /**
     * Checks the result of the step before ConsumeAction before consuming. A null result fails
     * with 20040. A failed result with status code 0 still continues. Any other failed result
     * fails with the result's own code and message.
     */
    private void handleConsumeStart(ConsumeAction consumeAction, Object params, int index) {
        LogHelper.d(TAG, "handleConsumeStart indexFlow=" + indexFlow);

        // When findPreviousStepIndex returns -1, the step right before is used; for example, a
        // consume at index 3 falls back to step 2.
        int previousIndex = findPreviousStepIndex(index);
        ActionStep step = steps.get(previousIndex == -1 ? index - 1 : previousIndex);
        PurchaseResult result = step.getPurchaseResult();
        if (step.getPurchaseResult() == null) {
            fail(20040, "Error during purchase.");
            return;
        }
        if (!result.isSuccess()) {
            int errCode = result.getStatusCode();
            // The status code is checked, not the error code, so isSuccess false with status 0 is
            // still treated as able to go on.
            if (errCode == 0) {
                // 未成功但状态码为0时仍继续下一步
                super.proceed(params, index);
            } else {
                fail(result.getErrorCode(), result.getErrorMsg(), null);
            }
            return;
        }

        super.proceed(params, index);
    }

    /**
     * Settles the chain after ConsumeAction finishes. The purchase step's stored result takes
     * priority over the consume result that was passed in.
     */
    private void handlePurchaseResult(PurchaseResult consumeResult) {
        // currentIndex - 1 is taken as the consume step that just reported; the purchase step is
        // found before it, or else is assumed to be the step directly ahead of it.
        int consumeIndex = currentIndex - 1;
        int inAppPurchaseIndex = findPreviousStepIndex(consumeIndex);
        if (inAppPurchaseIndex == -1) {
            inAppPurchaseIndex = consumeIndex - 1;
        }
        StorePurchaseData storePurchaseData = (StorePurchaseData) steps.get(consumeIndex).getParams();
        ActionStep step = steps.get(inAppPurchaseIndex);
        if (step.getPurchaseResult() != null) {
            consumeResult = step.getPurchaseResult();
        }
        // This path is reached only when both the purchase step and the consume step gave no
        // result.
        if (consumeResult == null) {
            fail(20040, "Error during purchase.", null);
            return;
        }
        if (consumeResult.isSuccess()) {
            try {
                // The parent succeed ignores this payload and builds a Bundle of ids from the
                // cached maps instead.
                succeed(consumeResult.getData());
            } catch (ClassCastException exception) {
                exception.printStackTrace();
                fail(20040, "Error during purchase.", null);
            }
        } else {
            fail(consumeResult.getErrorCode(), consumeResult.getErrorMsg(), null);
        }
    }

    /**
     * Records the order id from GetOrderIdAsyncAction without calling proceed, so the chain does
     * not advance on this result.
     */
    private void handleGetOrderIdSuccess(PurchaseResult result) {
        // A result that arrives after abort, fail or succeed is dropped, so it cannot recreate a
        // map entry that has already been cleaned up.
        if (purchaseEnded) {
            LogHelper.d(TAG, "handleGetOrderIdSucc purchase was abort!!");
            return;
        }

        PurchaseOrder purchaseOrder = null;
        if (result != null && result.getData() instanceof PurchaseOrder) {
            purchaseOrder = (PurchaseOrder) result.getData();
        } else {
            return;
        }

        PurchaseOrder cachedOrder = getPurchaseOrder(purchaseInfo);
        if (cachedOrder == null) {
            purchaseOrders.put(purchaseInfo, purchaseOrder);
        } else if (CommonUtils.isNotEmpty(purchaseOrder.getOrderId())) {
            cachedOrder.setOrderId(purchaseOrder.getOrderId());
        }
    }

    private PurchaseOrder getPurchaseOrder(PurchaseInfo purchaseInfo) {
        return purchaseOrders.get(purchaseInfo);
    }

    /**
     * Routes finished steps. ConsumeAction settles the purchase, DeliverAsyncAction jumps to
     * ConsumeAction, GetOrderIdAsyncAction only caches the id, and any other step goes to the
     * parent.
     */
    @Override
    protected void handleStepResult(String finishedStep,
                                    PurchaseResult purchaseResult,
                                    Object params) {
        switch (finishedStep) {
            case "ConsumeAction":
                handlePurchaseResult(purchaseResult);
                break;
            case "DeliverAsyncAction" :
                try {
                    // The jump is made by step name, so the ConsumeAction step can sit anywhere in
                    // the list; proceed then runs handleConsumeStart for it.
                    proceed(params, findStepIndex("ConsumeAction"));
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                    succeed(purchaseResult.getData());
                }
                break;
            case "GetOrderIdAsyncAction":
                handleGetOrderIdSuccess(purchaseResult);
                break;
            default:
                super.handleStepResult(finishedStep, purchaseResult, params);
                break;
        }
    }

    /**
     * A DeliverAsyncAction error does not end the purchase: the chain moves on using the params of
     * the step that just reported. ConsumeAction errors are settled by retryOrFail.
     */
    @Override
    protected void handleCallbackError(String step,
                                       int errCode,
                                       String errMsg,
                                       Map<String, Object> extraTags) {
        switch (step) {
            case "DeliverAsyncAction" :
                try {
                    Object stepParams = steps.get(currentIndex - 1).getParams();
                    LogHelper.d(TAG, "handleCallbackError continue next step. params:" + CommonUtils.toJson(stepParams));
                    proceed(stepParams);
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                    super.handleCallbackError(step, errCode, errMsg, extraTags);
                }
                break;
            case "ConsumeAction":
                retryOrFail(errCode, errMsg, extraTags);
                break;
            default:
                super.handleCallbackError(step, errCode, errMsg, extraTags);
                break;
        }
    }

    /**
     * A failed DeliverAsyncAction also jumps to ConsumeAction, as a successful one does. A failed
     * consume is settled from the purchase step's result.
     */
    @Override
    protected void handleCallbackFailed(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        switch (step) {
            case "DeliverAsyncAction" :
                int index = currentIndex - 1; // 当前步骤
                // The step is cast to DeliverAsyncAction here, outside the try block below.
                ActionStep currentAction = (DeliverAsyncAction) steps.get(index); // 当前步骤对象
                try {
                    // 跳转到ConsumeAction步骤继续
                    proceed(currentAction.getParams(), findStepIndex("ConsumeAction"));
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                    // When the jump throws ClassCastException, the failure uses the error code and
                    // message stored on the deliver step's own result.
                    PurchaseResult purchaseResult = currentAction.getPurchaseResult();
                    fail(purchaseResult.getErrorCode(), purchaseResult.getErrorMsg());
                }
                break;
            case "ConsumeAction":
                retryOrFail(errCode, errMsg, extraTags);
                break;
            default:
                super.handleCallbackFailed(step, errCode, errMsg, extraTags);
                break;
        }
    }

    /**
     * 消耗出错或失败时，根据购买步骤的结果决定回调：
     * 1. 未取到购买结果 -> 按消耗的错误信息失败
     * 2. 购买失败 -> 按购买的错误信息失败
     * 3. 购买成功 -> succeed(payload)
     */
    private void retryOrFail(int errCode, String errMsg, Map<String, Object> extraTags) {
        // The purchase step is located in the same way as in handlePurchaseResult: the previous
        // step found by findPreviousStepIndex, or consumeIndex - 1.
        int consumeIndex = currentIndex - 1;
        int inAppPurchaseIndex = findPreviousStepIndex(consumeIndex);
        if (inAppPurchaseIndex == -1) {
            inAppPurchaseIndex = consumeIndex - 1;
        }
        // 先获取购买步骤的结果
        ActionStep step = steps.get(inAppPurchaseIndex);
        PurchaseResult purchaseResult = step.getPurchaseResult();

        if (purchaseResult == null) {
            // 未取到购买结果数据
            fail(errCode, errMsg, extraTags);
            return;
        }

        if (purchaseResult.isSuccess()) {
            try {
                succeed(purchaseResult.getData());
            } catch (ClassCastException exception) {
                exception.printStackTrace();
                fail(errCode, errMsg, extraTags);
            }
        } else {
            fail(purchaseResult.getErrorCode(), purchaseResult.getErrorMsg(), null);
        }
    }

    /**
     * Each of the terminal calls below sets the end flag before delegating, so a pending order-id
     * result is ignored after the run ends.
     */
    @Override
    public void abort() {
        purchaseEnded = true;
        super.abort();
    }

    @Override
    public void fail(int errCode, String errMsg, Map<String, Object> tags) {
        // The parent then removes the cached order and store data and adds their ids to the
        // failure tags.
        purchaseEnded = true;
        super.fail(errCode, errMsg, tags);
    }

    @Override
    public void fail(int errCode, String errMsg) {
        purchaseEnded = true;
        super.fail(errCode, errMsg);
    }

    @Override
    public void succeed(Object payload) {
        purchaseEnded = true;
        super.succeed(payload);
    }
}
