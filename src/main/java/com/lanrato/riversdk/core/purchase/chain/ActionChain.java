package com.lanrato.riversdk.core.purchase.chain;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ActionStep;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A purchase flow run as a list of steps (a modifiable list, as steps may be inserted). Each chain
 * object stands at one index: proceed runs a step through the handler, and the chain made for the
 * index after it receives the step's outcome and routes it.
 */
public class ActionChain {
    protected final WeakReference<Context> contextRef;
    protected final List<ActionStep> steps;
    protected final int currentIndex;
    protected final PurchaseInfo purchaseInfo;
    // The indices of the steps in the order they ran, shared by all chain objects of one run
    protected List<Integer> indexFlow = new ArrayList<>();
    private final PurchaseHandler handler;
    private final PurchaseCallback callback;
    private final String finishedStep;

    public ActionChain(Context context, List<ActionStep> steps, int index, PurchaseHandler handler,
                       PurchaseCallback callback) {
        this(context, steps, index, handler, callback, null);
    }

    public ActionChain(Context context, List<ActionStep> steps, int index, PurchaseHandler handler,
                       PurchaseCallback callback, String finishedStep) {
        this.contextRef = new WeakReference<>(context);
        this.steps = steps;
        this.currentIndex = index;
        this.handler = handler;
        this.callback = callback;
        this.finishedStep = finishedStep;
        this.purchaseInfo = handler.getPurchaseInfo();
    }

    protected ActionChain createChain(Context context, List<ActionStep> steps, int index,
                                      PurchaseHandler handler, PurchaseCallback callback, String finishedStep) {
        return new ActionChain(context, steps, index, handler, callback, finishedStep);
    }

    public void proceed(Object params) {
        proceed(params, currentIndex);
    }

    /**
     * Runs the step at index with params; an index outside the list ends the flow in success.
     */
    public void proceed(Object params, int index) {
        if (index < 0 || index >= steps.size()) {
            succeed(params);
            return;
        }
        ActionStep step = steps.get(index);
        indexFlow.add(index);
        step.setParams(params);
        ActionChain next = createChain(contextRef.get(), steps, index + 1, handler, callback, step.name);
        next.indexFlow = indexFlow;
        handler.handle(step, next);
    }

    void insertStep(int index, ActionStep step) {
        steps.add(index, step);
    }

    int findStepIndex(String stepName) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).name.equals(stepName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the step that ran just before the last run of the step at index, or -1.
     */
    int findPreviousStepIndex(int index) {
        int position = indexFlow.lastIndexOf(index);
        return position > 0 ? indexFlow.get(position - 1) : -1;
    }

    /**
     * The handler reports the finished step's outcome with these; each stores it on the step.
     */
    public void onStepSuccess(Object data) {
        PurchaseResult result = new PurchaseResult(true, 0, 0, null, data);
        handleStepResult(finishedStep, result, store(result).getParams());
    }

    public void onStepError(int errCode, String errMsg) {
        store(new PurchaseResult(false, errCode, errCode, errMsg, null));
        handleCallbackError(finishedStep, errCode, errMsg, null);
    }

    /**
     * statusCode is the code the step's service answered; errCode is the one reported on.
     */
    public void onStepFailed(int statusCode, int errCode, String errMsg) {
        store(new PurchaseResult(false, statusCode, errCode, errMsg, null));
        handleCallbackFailed(finishedStep, errCode, errMsg, null);
    }

    public void onStepCancel(int errCode, String errMsg) {
        store(new PurchaseResult(false, errCode, errCode, errMsg, null));
        handleCallbackCancel(finishedStep, errCode, errMsg, null);
    }

    private ActionStep store(PurchaseResult result) {
        ActionStep step = steps.get(currentIndex - 1);
        step.setPurchaseResult(result);
        return step;
    }

    protected void handleStepResult(String finishedStep, PurchaseResult result, Object params) {
        proceed(result.getData());
    }

    protected void handleCallbackError(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        fail(errCode, errMsg, extraTags);
    }

    protected void handleCallbackFailed(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        fail(errCode, errMsg, extraTags);
    }

    protected void handleCallbackCancel(String step, int errCode, String errMsg, Map<String, Object> extraTags) {
        abort();
    }

    public void succeed(Object payload) {
        callback.onSuccess(payload);
    }

    public void fail(int errCode, String errMsg) {
        fail(errCode, errMsg, null);
    }

    public void fail(int errCode, String errMsg, Map<String, Object> extraInfo) {
        callback.onFailed(errCode, errMsg, extraInfo);
    }

    public void abort() {
        callback.onCancel();
    }
}
