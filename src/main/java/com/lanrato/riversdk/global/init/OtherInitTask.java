/*
 * Initialization step, run at background priority, that starts the remaining SDK services: login
 * routing, purchases, the floating view, the web view interceptor, privacy info and data
 * collection, error-dialog settings, web operation reporting, chunk uploads, job services and
 * lifecycle tracking.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;
import android.os.Process;

import com.lanrato.riversdk.core.jobservice.JobServiceManager;
import com.lanrato.riversdk.core.lifecycle.LifecycleHelper;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.net.chunks.ChunkUploader;
import com.lanrato.riversdk.core.report.collector.DataCollector;
import com.lanrato.riversdk.core.task.BaseTask;
import com.lanrato.riversdk.core.util.ErrorDialogManager;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.logic.login.LoginRouter;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.init2.PrivacyManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;

import java.util.HashSet;
import java.util.Set;

public class OtherInitTask extends BaseTask {

    private static final String TASK_NAME = "OtherInitTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public OtherInitTask(Context context, GlobalSDKApi sdkApi) {
        super(TASK_NAME);
        // Background priority lets this long set-up yield to the UI thread and to tasks at default
        // priority, such as CallbackInitTask.
        setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        LoginRouter.getInstance().init(context);
        sdkApi.getPurchaseBusiness().init(context);
        FloatViewManager.getInstance().init(context);
        sdkApi.initWebInterceptor(context, "global", GlobalWebviewInterceptor.class);

        PrivacyManager.getInstance().requestSdkInitInfo(context);
        DataCollector.getInstance().init(context);

        // Error dialogs stay enabled unless RiverSDK.HideErrorDialog is set to true in the config.
        ErrorDialogManager.setHideErrorDialog(SdkDataManager.getInstance().getConfig().getBoolData("RiverSDK.HideErrorDialog", false));

        // WelcomeDialog is added to the monitor's UI-show ignore list by its fully qualified class
        // name, so renaming or moving that class changes the entry.
        Set<String> set = new HashSet<>();
        set.add(WelcomeDialog.class.getName());
        RiverDataMonitor.getInstance().addIgoreUIShowList(set);

        WebOperationTrackManager.getInstance().reportExistedOperations();
        ChunkUploader.init(context);
        JobServiceManager.getInstance().init(context);

        LifecycleHelper.init();

    }

}
