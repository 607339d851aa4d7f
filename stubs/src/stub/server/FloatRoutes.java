package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's paths for the float menu: the function list (switch: the system property
 * "stub.float.sdk_state", default "1"; "0" turns the menu off), the icons and background that it
 * names, and UI event reports.
 */
public class FloatRoutes {
    /**
     * How many times each event was reported.
     */
    public static final Map<String, Integer> REPORTS = new ConcurrentHashMap<>();

    static void install() {
        GameServer.route("/webview_op/pull", params -> {
            String gameId = params.get("gameId");
            String language = params.get("language");
            String files = "https://cdn.sample.example/" + params.get("gameCode") + "/";
            JSONArray list = new JSONArray()
                    .put(item("faq", "Help", files, "https://gsupport.sample.example/platform/support.html#/mylist?lang=" + language, "webview"))
                    .put(item("community", "Community", files, "https://gfbapps.sample.example/?gameId=" + gameId, "browser"))
                    .put(item("bind_award", "Bind reward", files, "", "webview"))
                    .put(item("switch_account", "Switch account", files, "", ""));
            return GameServer.ok(new JSONObject().put("sdk_state", System.getProperty("stub.float.sdk_state", "1"))
                    .put("sdk_bg_url", file(files + "bg.png")).put("function_lists", list));
        });
        GameServer.route("/ps.gif", params -> {
            String event = params.get("event");
            if (!GameServer.signed(params, params.get("gameId"), params.get("userId"), event, params.get("timeStamp"))) {
                return GameServer.fail("sign error");
            }
            REPORTS.merge(event, 1, Integer::sum);
            return GameServer.ok(null);
        });
    }

    private static String file(String url) {
        GameServer.file(url.substring(url.indexOf('/', "https://".length())));
        return url;
    }

    private static JSONObject item(String type, String name, String files, String link, String open) throws Exception {
        return new JSONObject().put("FUNCTION_TYPE", type).put("FUNCTION_NAME", name).put("FUNCTION_ICON", file(files + type + ".png"))
                .put("FORWARD_LINK", link).put("FUNCTION_OPEN", open);
    }
}
