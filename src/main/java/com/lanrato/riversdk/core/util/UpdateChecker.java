/*
 * Sends a signed version check with the game code, package name, version code and a time stamp. On
 * a positive reply it shows a dialog whose button opens the url the server returned. The package
 * and version come from SDKEnvironment, so without its init null and 0 are sent. Both network
 * failures and replies whose result is not 1 are only logged, and no callback reaches the caller.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a newer version of the game exists; if so, a dialog offers the store
 * link that the server gave.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    public static void checkUpdate(final Context context, String checkUrl, final String updateTitle,
                                   final String updateMessage, final String updateBtn) {
        DataBundle config = SdkDataManager.getInstance().getConfig();
        String gameCode = config.getStringData("GAMECODE");
        String packageName = SDKEnvironment.getInstance().getPackageName();
        String versionCode = String.valueOf(SDKEnvironment.getInstance().getVersionCode());
        String timeStamp = TimeUtils.getTimeStamp();
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", gameCode);
        params.put("packageName", packageName);
        params.put("versionCode", versionCode);
        params.put("timeStamp", timeStamp);
        // The signed text is the config's secret key followed by gameCode, packageName,
        // versionCode and timeStamp, joined without separators; the key itself is never put in the
        // params.
        params.put("sign", SignUtils.sign(config.getStringData("SECRETKEY") + gameCode + packageName + versionCode + timeStamp));
        HttpRequestManager.getInstance().sendRequest(context, checkUrl, params, false, new ResponseCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.w(TAG, "check failed: " + error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // A missing data object counts as a failure even when result is 1.
                if (result.optInt("result") != 1 || data == null) {
                    LogHelper.w(TAG, "check failed: " + result.optString("msg"));
                } else if (data.optBoolean("update") && context instanceof Activity
                        && TimeUtils.isActivityAlive((Activity) context)) {
                    // The dialog appears only when the server set update to true and the context
                    // is a live Activity; otherwise the reply is dropped silently.
                    showDialog((Activity) context, data.optString("url"), updateTitle, updateMessage, updateBtn);
                }
            }
        });
    }

    private static void showDialog(final Activity activity, final String url, String title, String message, String button) {
        // The dialog has only a positive button and stays cancelable by Android's default, so
        // dismissing it just skips the update.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).show();
    }
}
