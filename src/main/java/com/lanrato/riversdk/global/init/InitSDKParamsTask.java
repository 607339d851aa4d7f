/*
 * Initialization step that loads the SDK config and then sets up what is derived from it, in a
 * fixed order: language code, service domain, events API URL, language resources, the SDK model
 * and the SDK environment.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.task.BaseTask;
import com.lanrato.riversdk.core.util.SDKEnvironment;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.init2.SdkUtils;
import com.lanrato.riversdk.global.model.GlobalSDKModel;

public class InitSDKParamsTask extends BaseTask {
    private static final String TASK_NAME = "InitSDKParamsTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public InitSDKParamsTask(Context context, GlobalSDKApi sdkApi) {
        super(TASK_NAME, 3, false);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // Must come first, because the lines that follow read values from the config loaded here.
        SdkDataManager.getInstance().loadConfig(context, "com.lanrato.riversdk.core.config.SDKConfig");
        SdkDataManager.getInstance().setLanguageCode(SdkUtils.getLanguageCode());
        // Assigning TLD and SLD directly replaces any earlier values, and the URL getters then
        // skip their own reload. EVENTS_API_URL is built only after both labels are set.
        GlobalUrlConfig.TLD = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.TLD", "example");
        GlobalUrlConfig.SLD = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.SLD", "sample");
        UrlConstants.EVENTS_API_URL = GlobalUrlConfig.getEventsApiUrl();

        // Initializing LanguageConfig here satisfies the check GlobalFirebaseManager makes before
        // it reports push clicks or opens notification links.
        LanguageConfig.getInstance().init(context);
        LanguageConfig.getInstance().load(context);

        GlobalSDKModel.getInstance().init(context);
        SdkUtils.applyLanguage(context);

        SDKEnvironment.getInstance().init(context);
    }
}
