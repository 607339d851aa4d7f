/*
 * The game's single entry object. init registers the INIT callback and queues the init tasks;
 * login opens the login screen with the configured view class; handleInit reports success and then
 * flushes pending push clicks. It also forwards ad, Facebook and web-interceptor setup to their
 * libraries and managers. It hands out the purchase business, chosen from the current config on
 * each call. Every init task except FirebaseIdTask receives this shared instance.
 */
package com.lanrato.riversdk.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.scheduler.TaskScheduler;
import com.lanrato.riversdk.core.task.TaskQueue;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.global.config.GlobalConstants;
import com.lanrato.riversdk.global.firebase.GlobalFirebaseManager;
import com.lanrato.riversdk.global.init.ADPluginInitTask;
import com.lanrato.riversdk.global.init.CallbackInitTask;
import com.lanrato.riversdk.global.init.FacebookInitTask;
import com.lanrato.riversdk.global.init.FirebaseIdTask;
import com.lanrato.riversdk.global.init.InitSDKParamsTask;
import com.lanrato.riversdk.global.init.OtherInitTask;
import com.lanrato.riversdk.global.init.SDKUpdateTask;
import com.lanrato.riversdk.global.purchase.async.AsyncPurchaseBusiness;
import com.lanrato.riversdk.global.purchase.request2.GlobalPurchaseBusiness;

import java.util.HashMap;
import java.util.Map;

import stub.ad.AdSdk;
import stub.signin.FacebookSdk;

/**
 * The SDK's entry for the game.
 */
public class GlobalSDKApi {
    /**
     * The success code, also compared with the server's result field in FloatMenuPresenterImpl.
     */
    public static final int CODE_SUCCESS = 1;
    private static final GlobalSDKApi INSTANCE = new GlobalSDKApi();
    private BasePurchaseBusiness purchaseBusiness;

    public static GlobalSDKApi getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the INIT callback and runs the init tasks in order on a task queue.
     */
    public void init(Activity activity, SDKCallback callback) {
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.INIT, callback);
        // The queue runs its tasks one at a time on its own thread in exactly this order, so init
        // returns at once, before any task has run.
        TaskQueue queue = TaskScheduler.getInstance().newTaskQueue();
        queue.addTask(new InitSDKParamsTask(activity, this));
        queue.addTask(new ADPluginInitTask(activity, this));
        queue.addTask(new FacebookInitTask(activity, this));
        queue.addTask(new FirebaseIdTask(activity));
        queue.addTask(new OtherInitTask(activity, this));
        queue.addTask(new SDKUpdateTask(activity, this));
        queue.addTask(new CallbackInitTask(activity, this));
        queue.start();
    }

    /**
     * Opens the login screen.
     */
    public void login(Activity activity) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        intent.putExtra(SDKLoginActivity.EXTRA_VIEW_CLASS, GlobalConstants.LOGIN_VIEW_CLASS);
        activity.startActivity(intent);
    }

    /**
     * Tells the INIT callback that init is done, then reports the push clicks queued until now.
     */
    public void handleInit(Context context, DataBundle config, SDKCallback callback) {
        // A null callback skips only the success report; pending push clicks are still flushed.
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("msg", "init success");
            callback.onResult(CODE_SUCCESS, result);
        }
        GlobalFirebaseManager.getInstance().flushPendingClicks(context);
    }

    public void initAdSdk(Context context, DataBundle adConfig) {
        AdSdk.init(context, adConfig);
    }

    public void facebookInit(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    /**
     * The purchase business of the purchase mode that the config asks for now: "2" is the async one.
     */
    public synchronized BasePurchaseBusiness getPurchaseBusiness() {
        // The mode is "1" when the config has no entry, and any value other than "2" selects
        // GlobalPurchaseBusiness.
        String mode = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.PurchaseMode", "1");
        // Rebuilt only when none exists yet or the mode disagrees with the held instance's kind.
        // For example, a held GlobalPurchaseBusiness with mode "2" gives true != false, so an
        // AsyncPurchaseBusiness replaces it; with mode "1" it gives false != false, and the
        // instance is kept.
        if (purchaseBusiness == null || "2".equals(mode) != purchaseBusiness instanceof AsyncPurchaseBusiness) {
            purchaseBusiness = "2".equals(mode) ? new AsyncPurchaseBusiness() : new GlobalPurchaseBusiness();
        }
        return purchaseBusiness;
    }

    /**
     * SDKWebView picks up interceptors in its constructor, so this registration affects only web
     * views created after the call.
     */
    public void initWebInterceptor(Context context, String name, Class<?> interceptorClass) {
        SDKWebViewManager.getInstance().registerInterceptor(name, interceptorClass);
    }
}
