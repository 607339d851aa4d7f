/*
 * Each event is posted as a signed form through HttpRequestManager, and its outcome is only
 * logged. Waiting events sit in a copy-on-write list that any thread may add to or flush. GAMECODE
 * and SECRETKEY come from SdkDataManager's config when each event is sent, not when it is tracked.
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Application;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.app.SDKApplication;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.constant.UrlConstants;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkDataManager;
import com.lanrato.riversdk.core.network.HttpRequestManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Sends the SDK's tracking events to the events API. An event tracked before init has set its URL
 * waits, and goes with the first event tracked after that.
 */
public class RiverDataMonitor {
    private static final String TAG = "RiverDataMonitor";
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();
    /**
     * Class names of the screens whose display is not reported.
     */
    private final Set<String> ignoredUIs = new CopyOnWriteArraySet<>();
    /**
     * The type, name and data of each event that waits for the URL.
     */
    private final List<String[]> pendingEvents = new CopyOnWriteArrayList<>();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String type, String name, Map<String, Object> params) {
        // The map becomes a JSON object string and then takes the same path as a string event.
        trackEvent(type, name, new JSONObject(params).toString());
    }

    public void trackEvent(String type, String name, String data) {
        LogHelper.d(TAG, type + "/" + name + " " + data);
        Application application = SDKApplication.getApplication();
        String url = UrlConstants.EVENTS_API_URL;
        // An event waits when either the application or the events URL is not yet set.
        if (application == null || url == null) {
            pendingEvents.add(new String[]{type, name, data});
            return;
        }
        // The loop walks a snapshot of the list; remove returns true only for the call that
        // actually removed the array, so when two threads flush at once each waiting event is sent
        // once. Waiting events are sent before the new one.
        for (String[] event : pendingEvents) {
            if (pendingEvents.remove(event)) {
                send(application, url, event[0], event[1], event[2]);
            }
        }
        send(application, url, type, name, data);
    }

    private void send(Application application, String url, String type, String name, String data) {
        DataBundle config = SdkDataManager.getInstance().getConfig();
        String gameCode = config.getStringData("GAMECODE");
        String timeStamp = TimeUtils.getTimeStamp();
        Map<String, String> form = new HashMap<>();
        form.put("gameCode", gameCode);
        form.put("type", type);
        form.put("name", name);
        form.put("data", data);
        form.put("timeStamp", timeStamp);
        // The sign covers the secret key, game code, name and time stamp concatenated in that
        // order; type and data are not part of it.
        form.put("sign", SignUtils.sign(config.getStringData("SECRETKEY") + gameCode + name + timeStamp));
        // The reply, or the error, comes back on the main thread through HttpRequestManager.
        HttpRequestManager.getInstance().sendRequest(application, url, form, false, new ResponseCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.w(TAG, "event not sent: " + error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                // A reply without a result field gives optInt 0, so it too is logged as refused.
                if (result.optInt("result") != 1) {
                    LogHelper.w(TAG, "event refused: " + result.optString("msg"));
                }
            }
        });
    }

    public void trackSDKInit() {
        trackEvent("sdk", "init", "");
    }

    public void trackConcretePurchase(PurchaseInfo info, String platform) {
        // The store platform becomes the event name and only the product id is sent as data.
        trackEvent("purchase", platform, info.getProductId());
    }

    /**
     * @param listener the click listener of the view, which names where the click came from
     */
    public void trackViewClick(Object listener, View view) {
        // The event name is the listener's class name and the data is the view's numeric id as
        // text.
        trackEvent("click", listener.getClass().getName(), String.valueOf(view.getId()));
    }

    public void addIgoreUIShowList(Set<String> classNames) {
        // Being a set, names added more than once are kept once.
        ignoredUIs.addAll(classNames);
    }
}
