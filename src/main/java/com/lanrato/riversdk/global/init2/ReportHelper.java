/*
 * Sends one signed UI event report to the events server, carrying game code, product id as gameId,
 * user id, type, description, event name and a time stamp. Nothing is returned to the caller;
 * success and error are only logged under TAG.
 */
package com.lanrato.riversdk.global.init2;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a UI event (such as the float menu shown or opened) to the server. The answer is only
 * logged.
 */
public class ReportHelper {
    private static final String TAG = "ReportHelper";

    /**
     * Fire and forget: the caller gets no callback and learns nothing of the outcome.
     */
    public static void report(Context context, String type, String desc, final String event) {
        DataBundle config = SdkDataManager.getInstance().getConfig();
        String productId = config.getStringData("PRODUCTID");
        String userId = SdkDataManager.getInstance().getUserId();
        // A missing user id is sent and signed as empty instead of as "null".
        userId = userId == null ? "" : userId;
        String timeStamp = TimeUtils.getTimeStamp();
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", config.getStringData("GAMECODE"));
        // The product id is sent as gameId, and the signature uses it, not the game code.
        params.put("gameId", productId);
        params.put("userId", userId);
        params.put("type", type);
        params.put("desc", desc);
        params.put("event", event);
        params.put("timeStamp", timeStamp);
        // Signed: secretKey, gameId, userId, event, timeStamp, in this order.
        params.put("sign", SignUtils.sign(config.getStringData("SECRETKEY") + productId + userId + event + timeStamp));
        // The request gets the application context instead of the caller's context.
        HttpRequestManager.getInstance().sendRequest(context.getApplicationContext(),
                GlobalUrlConfig.getEventsApiUrl() + GlobalUrlConfig.PS_GIF_FILE, params, false,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void callbackError(String error) {
                        // Errors are logged with the event name and then dropped.
                        LogHelper.e(TAG, "report " + event + " error: " + error);
                    }

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.d(TAG, "report " + event + " result: " + result);
                    }
                });
    }
}
