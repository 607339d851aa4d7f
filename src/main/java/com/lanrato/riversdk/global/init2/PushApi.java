/*
 * Sends two kinds of signed requests to the collect-data server: this device's push token and a
 * tapped push notification's id. Both public methods build the same parameters through send and
 * differ only in URL path and parameter name. The server's reply is passed to a PurchaseCallback
 * as success, failure or error.
 */
package com.lanrato.riversdk.global.init2;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Push requests to the game's server: this device's push token, and each tapped notification.
 */
public class PushApi {

    public static void uploadPushToken(Context context, String base64Token, PurchaseCallback<String> callback) {
        // The token is sent as given, under the name "token".
        send(context, GlobalUrlConfig.COLLECT_TOKEN_PATH, "token", base64Token, callback);
    }

    public static void sendPushClick(Context context, String pushId, PurchaseCallback<String> callback) {
        // The notification id is sent as "sendId".
        send(context, GlobalUrlConfig.OPEN_TIMES_PATH, "sendId", pushId, callback);
    }

    /**
     * Signs the secret key, gameCode, userId, the value and timeStamp, in this order. Transport
     * errors go to onError with 10001.
     */
    private static void send(Context context, String path, String key, String value, final PurchaseCallback<String> callback) {
        DataBundle config = SdkDataManager.getInstance().getConfig();
        String gameCode = config.getStringData("GAMECODE");
        String userId = SdkDataManager.getInstance().getUserId();
        // A missing user id is sent as empty, so the parameter and the signed string never contain
        // "null".
        userId = userId == null ? "" : userId;
        String timeStamp = TimeUtils.getTimeStamp();
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", gameCode);
        params.put("userId", userId);
        params.put(key, value);
        params.put("timeStamp", timeStamp);
        // The pieces are joined with no separator; with gameCode "g1", userId "42", value "abc"
        // and timeStamp "1700", the text after the secret key is "g142abc1700".
        params.put("sign", SignUtils.sign(config.getStringData("SECRETKEY") + gameCode + userId + value + timeStamp));
        // The URL is the collect-data base plus the path that was passed in.
        HttpRequestManager.getInstance().sendRequest(context, GlobalUrlConfig.getCollectDataUrl() + path, params, false,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void callbackError(String error) {
                        callback.onError(10001, error);
                    }

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        // A reply without "result" reads as 0 and therefore goes to onFailure.
                        int code = result.optInt("result");
                        if (code == GlobalSDKApi.CODE_SUCCESS) {
                            // The server's code is passed on together with "data" read as a
                            // string.
                            callback.onSuccess(code, result.optString("data"));
                        } else {
                            callback.onFailure(code, result.optString("msg"));
                        }
                    }
                });
    }
}
