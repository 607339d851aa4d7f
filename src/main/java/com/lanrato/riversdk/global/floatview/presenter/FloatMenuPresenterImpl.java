/*
 * Serves the float menu. getFunctionList posts the game code, product id and language to the
 * server's pull endpoint, parses the data object into FunctionInfo with Gson, stores it in
 * GlobalSdkConfig and passes it to the callback. FloatViewManager's requesting flag is set before
 * the request, and each reply path clears it before calling back. A menu tap either fires the
 * SWITCH callback or opens the item's link, and reports are passed on to ReportHelper.
 */
package com.lanrato.riversdk.global.floatview.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrato.riversdk.core.callback.PurchaseCallback;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackHandler;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.floatwindow.presenter.FloatMenuPresenter;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.LanguageConfig;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.init2.ReportHelper;
import com.lanrato.riversdk.global.module.storage.GlobalSdkConfig;
import com.lanrato.riversdk.global.webview.helper.WebViewLauncher;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the float menu's function list from the server and stores it, reports the menu's
 * events, and opens what a menu item points to.
 */
public class FloatMenuPresenterImpl implements FloatMenuPresenter {
    /**
     * The function type that marks the account-switch item; the comparison is case-sensitive.
     */
    private static final String SWITCH_ACCOUNT = "switch_account";
    /**
     * The code passed to onError when the request itself fails, apart from server failures, which
     * carry the server's own result code.
     */
    private static final int NETWORK_ERROR = 10001;

    @Override
    public void getFunctionList(final Context context, final PurchaseCallback<FunctionInfo> callback) {
        DataBundle config = SdkDataManager.getInstance().getConfig();
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", config.getStringData("GAMECODE"));
        // The product id from the config is sent under the name gameId.
        params.put("gameId", config.getStringData("PRODUCTID"));
        params.put("language", LanguageConfig.getInstance().getLanguage());
        // The float view stays hidden while the request runs.
        FloatViewManager.getInstance().setRequesting(true);
        HttpRequestManager.getInstance().sendRequest(context, GlobalUrlConfig.getAbresUrl() + GlobalUrlConfig.WEBVIEW_OP_PULL_PATH,
                params, false, new ResponseCallback<JSONObject>() {
                    @Override
                    public void callbackError(String error) {
                        // Cleared on both reply paths before the callback runs, so the flag does
                        // not stay set once a reply arrives.
                        FloatViewManager.getInstance().setRequesting(false);
                        callback.onError(NETWORK_ERROR, error);
                    }

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        FloatViewManager.getInstance().setRequesting(false);
                        JSONObject data = result.optJSONObject("data");
                        // A result other than 1, or a missing data object, goes to onFailure with
                        // the server's own values. For example, {result:0,msg:"x"} gives
                        // onFailure(0, "x"), and result 1 without data gives onFailure(1, msg).
                        if (result.optInt("result") != GlobalSDKApi.CODE_SUCCESS || data == null) {
                            callback.onFailure(result.optInt("result"), result.optString("msg"));
                            return;
                        }
                        // Gson maps the data object's fields onto FunctionInfo by name, and fields
                        // the reply lacks keep their defaults.
                        FunctionInfo functionInfo = new Gson().fromJson(data.toString(), FunctionInfo.class);
                        GlobalSdkConfig.getInstance().setFunctionInfo(context, functionInfo);
                        callback.onSuccess(GlobalSDKApi.CODE_SUCCESS, functionInfo);
                    }
                });
    }

    @Override
    public void report(Activity activity, String type, String desc, String event) {
        ReportHelper.report(activity, type, desc, event);
    }

    /**
     * An account-switch item calls the SWITCH callback; another item's link opens in the browser
     * or the web screen by its open mode, as a push does.
     */
    @Override
    public void onMenuClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunctionInfo) {
        // The type is checked before the link, so a switch item never opens its link.
        if (SWITCH_ACCOUNT.equals(menuFunctionInfo.getFUNCTION_TYPE())) {
            SDKCallbackHandler handler = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
            if (handler != null) {
                // The SWITCH handler gets code 1 and an empty map; with no handler registered, the
                // tap does nothing.
                handler.onResult(GlobalSDKApi.CODE_SUCCESS, new HashMap<String, String>());
            }
            return;
        }
        String link = menuFunctionInfo.getFORWARD_LINK();
        // A null or empty link ends here, before the open mode is read.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Only the exact values "browser" and "webview" open anything; any other open mode,
        // including null, is ignored.
        if ("browser".equals(menuFunctionInfo.getFUNCTION_OPEN())) {
            WebViewUtil.openBrowser(activity, link);
        } else if ("webview".equals(menuFunctionInfo.getFUNCTION_OPEN())) {
            WebViewLauncher.openWebView(activity, link, null);
        }
    }
}
