/*
 * Runs every kind of login through one singleton. Account and guest logins go straight to send;
 * provider logins first get a token from SignInClient, then go to send with that provider's path.
 * send signs the request and posts it to the passport server. On success it stores the user id in
 * memory and in GlobalSdkConfig, remembers the user name for the welcome dialog, and calls the
 * game's LOGIN callback before the caller's. init restores the stored user id only when no id is
 * in memory yet.
 */
package com.lanrato.riversdk.global.logic.login;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackHandler;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stub.signin.SignInClient;

/**
 * Signs the user in. Account, register and guest logins go to the passport server; a provider
 * login first gets a token from the provider's sign-in. A login that succeeds stores the user id
 * and tells the game's LOGIN callback.
 */
public class LoginRouter {
    private static final LoginRouter INSTANCE = new LoginRouter();
    /**
     * Login path for each provider type; account and guest logins are not in this map and are
     * handled before it is used.
     */
    private static final Map<UserType, String> PROVIDER_PATHS = new EnumMap<>(UserType.class);
    /**
     * Set by each successful login and read by showWelcomeDialog; it stays null until a login
     * succeeds.
     */
    private volatile String userName;

    static {
        PROVIDER_PATHS.put(UserType.GOOGLE_TYPE, GlobalUrlConfig.GOOGLE_LOGIN_PATH);
        PROVIDER_PATHS.put(UserType.FACEBOOK_TYPE, GlobalUrlConfig.FACEBOOK_LOGIN_PATH);
        PROVIDER_PATHS.put(UserType.LINE_TYPE, GlobalUrlConfig.LINE_LOGIN_PATH);
        PROVIDER_PATHS.put(UserType.NAVER_TYPE, GlobalUrlConfig.NAVER_LOGIN_PATH);
        PROVIDER_PATHS.put(UserType.TWITTER_TYPE, GlobalUrlConfig.TWITTER_LOGIN_PATH);
    }

    public static LoginRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Brings the stored user id of the last login back into memory, unless a login came first.
     */
    public void init(Context context) {
        // The check keeps a login that already finished from being overwritten by the stored id.
        if (SdkDataManager.getInstance().getUserId() == null) {
            SdkDataManager.getInstance().setUserId(GlobalSdkConfig.getInstance().getUserId(context));
        }
    }

    public void login(final Activity activity, final UserType type, DataBundle data,
                      final PurchaseCallback<Map<String, String>> callback) {
        // Looked up before branching, so the provider callback below can use it; it is null for
        // any type missing from PROVIDER_PATHS.
        final String path = PROVIDER_PATHS.get(type);
        if (type == UserType.NORMAL_TYPE) {
            // Account login takes the user name and password from the DataBundle.
            send(activity, GlobalUrlConfig.LOGIN_PATH, type, "account", data.getStringData("LOGIN_USERNAME"),
                    data.getStringData("LOGIN_PWD"), callback);
        } else if (type == UserType.ANYNOMOUS_TYPE) {
            // Guest login uses the device's ANDROID_ID as its credential and sends no password.
            send(activity, GlobalUrlConfig.DIRECT_LOGIN_PATH, type, "deviceId",
                    Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), null, callback);
        } else if (path == null) {
            // A type with no provider path fails with code 0 and sends no request.
            callback.onFailure(0, "Unsupported login type " + type);
        } else {
            // GOOGLE_TYPE signs in as "google", and so on.
            String provider = type.name().replace("_TYPE", "").toLowerCase(Locale.US);
            SignInClient.signIn(activity, provider, new SignInClient.Callback() {
                @Override
                public void onSignedIn(String token) {
                    // The provider's token becomes the credential for that provider's passport
                    // path.
                    send(activity, path, type, "token", token, null, callback);
                }

                @Override
                public void onFailed(String msg) {
                    callback.onFailure(0, msg);
                }
            });
        }
    }

    /**
     * A new account is logged in once the server has registered it.
     */
    public void register(Activity activity, String account, String password,
                         PurchaseCallback<Map<String, String>> callback) {
        // Sent as NORMAL_TYPE, so a successful registration runs the same login handling and
        // reports loginType "NORMAL_TYPE".
        send(activity, GlobalUrlConfig.REGISTER_PATH, UserType.NORMAL_TYPE, "account", account, password, callback);
    }

    /**
     * Greets the user of the last login.
     */
    public void showWelcomeDialog(Activity activity, WelcomeDialog.OnFinishedListener listener) {
        // Shows a null name if no login has succeeded yet.
        new WelcomeDialog(activity, userName, listener).show();
    }

    /**
     * Signed string: secret key, game id, the credential (account, device id or token) and time
     * stamp. Result 1 is a login; others go to onFailure with "msg", transport errors to onError.
     */
    private void send(final Activity activity, String path, final UserType type, String key, String credential,
                      String password, final PurchaseCallback<Map<String, String>> callback) {
        DataBundle config = SdkDataManager.getInstance().getConfig();
        String gameId = config.getStringData("PRODUCTID");
        String timeStamp = TimeUtils.getTimeStamp();
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put(key, credential);
        // The password is sent only for account login and registration, and it is never part of
        // the signed string.
        if (password != null) {
            params.put("password", password);
        }
        params.put("timeStamp", timeStamp);
        // The credential is signed but the parameter name is not; for example gameId "7",
        // credential "abc" and timeStamp "1700" sign the secret key followed by "7abc1700".
        params.put("sign", SignUtils.sign(config.getStringData("SECRETKEY") + gameId + credential + timeStamp));
        HttpRequestManager.getInstance().sendRequest(activity, GlobalUrlConfig.getPassportUrl() + path, params, false,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void callbackError(String error) {
                        callback.onError(10001, error);
                    }

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        JSONObject data = result.optJSONObject("data");
                        // Result 1 with no "data" object also counts as a failure, always with
                        // code 0.
                        if (result.optInt("result") != GlobalSDKApi.CODE_SUCCESS || data == null) {
                            callback.onFailure(0, result.optString("msg"));
                            return;
                        }
                        // A missing userId or userName is read as an empty string.
                        String userId = data.optString("userId");
                        userName = data.optString("userName");
                        SdkDataManager.getInstance().setUserId(userId);
                        // The id is persisted as well, so init can restore it in a later session.
                        GlobalSdkConfig.getInstance().setUserId(activity, userId);
                        Map<String, String> user = new HashMap<>();
                        user.put("userId", userId);
                        user.put("userName", userName);
                        user.put("loginType", type.name());
                        // The game's LOGIN callback gets the user map before the caller's
                        // callback, and only if the game has registered one.
                        SDKCallbackHandler game = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
                        if (game != null) {
                            game.onResult(GlobalSDKApi.CODE_SUCCESS, user);
                        }
                        callback.onSuccess(GlobalSDKApi.CODE_SUCCESS, user);
                    }
                });
    }
}
