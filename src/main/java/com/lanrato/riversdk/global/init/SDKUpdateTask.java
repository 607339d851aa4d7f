/*
 * Initialization step that, unless RiverSDK.CloseUpdate is set, asks UpdateChecker to check for an
 * update at the passport startup_login_cv endpoint, passing the localized dialog title, message
 * and button text.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.task.BaseTask;
import com.lanrato.riversdk.core.util.UpdateChecker;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

public class SDKUpdateTask extends BaseTask {
    private static final String TASK_NAME = "SDKUpdateTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public SDKUpdateTask(Context context, GlobalSDKApi sdkApi) {
        super(TASK_NAME);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // 是否关闭更新功能
        boolean closeUpdate = SdkDataManager.getInstance().getConfig().getBoolData("RiverSDK.CloseUpdate");
        LogHelper.d(TASK_NAME, "closeUpdate:" + closeUpdate);
        if (!closeUpdate) {

            // With the default domain this is host gpassport.sample.example followed by
            // /startup_login_cv. The literal matches STARTUP_LOGIN_CV_PATH but does not reference
            // it.
            String checkUrl = GlobalUrlConfig.getPassportUrl() + "startup_login_cv";
            // Strings are looked up by resource name at run time, so these names are not checked
            // when the code is compiled.
            String updateTitle = ResourceUtils.getString(context, "g1_sdk_update_dialog_text");
            String updateMessage = ResourceUtils.getString(context, "g1_sdk_update_message");
            String updateBtn = ResourceUtils.getString(context, "g1_sdk_update_btn_text");
            UpdateChecker.checkUpdate(context, checkUrl,
                    updateTitle, updateMessage, updateBtn);

        }
    }
}
