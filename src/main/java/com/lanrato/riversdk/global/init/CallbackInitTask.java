/*
 * Initialization step that records the SDK-init event with RiverDataMonitor, then passes the
 * loaded SDK config and the registered INIT callback to GlobalSDKApi.handleInit.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;
import android.os.Process;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.task.BaseTask;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class CallbackInitTask extends BaseTask  {

    private static final String TASK_NAME = "CallbackTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public CallbackInitTask(Context context, GlobalSDKApi sdkApi) {
        super(TASK_NAME, 4,true);
        // Default thread priority ranks above the background priority that OtherInitTask uses.
        setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // Recorded first, so the event is logged however handleInit later completes.
        RiverDataMonitor.getInstance().trackSDKInit();
        sdkApi.handleInit(context, SdkDataManager.getInstance().getConfig(),
                (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.INIT));
    }

}
