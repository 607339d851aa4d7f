/*
 * sendRequest runs post on a TaskExecutor thread, parses the body as a JSON object and hands the
 * outcome to the callback on the main looper through one handler shared by all requests. Any
 * failure on the way, whether connecting, an error status or a body that is not a JSON object,
 * reaches callbackError instead of callbackSuccess. Before callbackSuccess, ErrorDialogManager is
 * given the reply's result code.
 */
package com.lanrato.riversdk.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.ResponseCallback;
import com.lanrato.riversdk.core.util.ErrorDialogManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the SDK's requests to its server: a form POST on a background thread, whose JSON reply
 * is handed to the callback on the main thread.
 */
public class HttpRequestManager {
    private static final String TAG = "HttpRequestManager";
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();
    /**
     * Bound to the main looper whichever thread first loads the class.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param showLoading no loading view is shown by this edition; every caller passes false.
     */
    public void sendRequest(final Context context, final String url, final Map<String, String> params,
                            boolean showLoading, final ResponseCallback<JSONObject> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = new JSONObject(post(url, params));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs for every parsed reply, with 0 when the reply has no result
                            // field, and always before the caller's callback.
                            ErrorDialogManager.showErrorDialog(context, result.optInt("result"));
                            callback.callbackSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    LogHelper.e(TAG, "request " + url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null" rather than
                            // passing null on.
                            callback.callbackError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value leaves its key out entirely: {a="1", b=null, c="x y"} gives
                // a=1&c=x+y, in the map's iteration order, since URLEncoder writes a space as '+'.
                if (entry.getValue() == null) {
                    continue;
                }
                // Puts '&' only between pairs, so the form has no leading or trailing separator.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 15 seconds to connect and 15 seconds to wait for data.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws for an HTTP error status, which sends the request to the error
            // callback.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // The whole body is gathered first and decoded as UTF-8 in one step, so a multi-byte
            // character split across reads stays intact.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
