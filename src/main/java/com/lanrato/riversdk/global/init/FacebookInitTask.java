/*
 * Initialization step that hands Facebook set-up to GlobalSDKApi.facebookInit, using the context
 * captured at construction.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.task.BaseTask;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class FacebookInitTask extends BaseTask {
        private static final String TASK_NAME = "FacebookInitTask";

    private Context context;
    private GlobalSDKApi sdkApi;

    public FacebookInitTask(Context context, GlobalSDKApi sdkApi) {
        super(TASK_NAME);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        sdkApi.facebookInit(context);
    }
}
