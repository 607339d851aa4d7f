package com.lanrato.riversdk.global.init2;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

import org.json.JSONObject;

/**
 * Asks the server for the rules the SDK follows from init on, such as the privacy rule style.
 */
public class SdkInitApi {

    /**
     * Result 1 passes "data" to onSuccess; any other result goes to onFailure with "msg", and a
     * transport error to onError with 10001. The sign is the secret key, game code and timeStamp.
     */
    public static void getSDKInitInfo(Context context, final PurchaseCallback<JSONObject> callback) {
        DataBundle config = SdkDataManager.getInstance().getConfig();
        String gameCode = config.getStringData("GAMECODE");
        String timeStamp = TimeUtils.getTimeStamp();
        RequestEntity params = new RequestEntity();
        params.put("gameCode", gameCode);
        params.put("timeStamp", timeStamp);
        params.put("sign", SignUtils.sign(config.getStringData("SECRETKEY") + gameCode + timeStamp));
        String url = GlobalUrlConfig.getPassportUrl() + GlobalUrlConfig.RIVER_EXECUTE_PATH;
        HttpRequestManager.getInstance().sendRequest(context, url, params, false, new ResponseCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                if (result.optInt("result") == GlobalSDKApi.CODE_SUCCESS) {
                    callback.onSuccess(GlobalSDKApi.CODE_SUCCESS, result.optJSONObject("data"));
                } else {
                    callback.onFailure(result.optInt("result"), result.optString("msg"));
                }
            }
        });
    }
}
