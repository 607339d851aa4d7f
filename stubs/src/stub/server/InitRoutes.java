package stub.server;

import com.lanrato.riversdk.global.config.GlobalErrorCode;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server stand-in's paths for SDK init: the update check and the events API.
 * <p>
 * Switches: {@code server.newestVersion} (the newest version code of the game; default 0, so no
 * version is newer) and {@code server.packageName} (the package the game is registered under).
 */
public class InitRoutes {
    /** the name of each event that the events API took, as they arrived */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    static void install() {
        GameServer.route("/startup_login_cv", new GameServer.Route() {
            @Override
            public JSONObject handle(Map<String, String> params) throws Exception {
                String packageName = params.get("packageName");
                if (!GameServer.signed(params, params.get("gameCode"), packageName, params.get("versionCode"), params.get("timeStamp"))) {
                    return GameServer.fail("sign error");
                }
                if (!System.getProperty("server.packageName", "com.lanrato.riversdk.global").equals(packageName)) {
                    return GameServer.fail("unknown package").put("result", GlobalErrorCode.ERROR_CODE_SECONDARY);
                }
                boolean newer = Integer.getInteger("server.newestVersion", 0) > Integer.parseInt(params.get("versionCode"));
                return GameServer.ok(new JSONObject().put("update", newer)
                        .put("url", "https://play.google.com/store/apps/details?id=" + packageName));
            }
        });
        GameServer.route("/", new GameServer.Route() {
            @Override
            public JSONObject handle(Map<String, String> params) throws Exception {
                if (!GameServer.signed(params, params.get("gameCode"), params.get("name"), params.get("timeStamp"))) {
                    return GameServer.fail("sign error");
                }
                EVENTS.add(params.get("name"));
                return GameServer.ok(new JSONObject().put("type", params.get("type")).put("name", params.get("name")));
            }
        });
    }
}
