/*
 * Initialization step that starts the ad SDK with the ad configuration held by SdkDataManager and
 * then initializes AdPluginManager, in that order, using the context and API given at
 * construction.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.ad.AdPluginManager;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.task.BaseTask;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class ADPluginInitTask extends BaseTask {
    public static final String TASK_NAME = "ADPluginInitTask";

    private Context context;
    private GlobalSDKApi sdkApi;

    public ADPluginInitTask(Context context, GlobalSDKApi sdkApi) {
        super(TASK_NAME);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        sdkApi.initAdSdk(context, SdkDataManager.getInstance().getAdConfig());
        AdPluginManager.getInstance().init(context);
    }
}
