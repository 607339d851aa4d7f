package stub.server;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server stand-in's push paths: the push token of each user, and the taps on notifications.
 */
public class PushRoutes {
    /** user id ("" before login) -> the user's last push token, in Base64 */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** the sendId of each reported tap, as they arrived */
    public static final List<String> CLICKS = new CopyOnWriteArrayList<>();

    static void install() {
        GameServer.route("/game_message/collect_token", params -> {
            String token = params.getOrDefault("token", "");
            if (!signed(params, "token")) {
                return GameServer.fail("sign error");
            }
            if (Base64.getDecoder().decode(token).length == 0) {
                return GameServer.fail("No token");
            }
            TOKENS.put(params.getOrDefault("userId", ""), token);
            return GameServer.ok(null);
        });
        GameServer.route("/game_message/open_times", params -> {
            if (!signed(params, "sendId")) {
                return GameServer.fail("sign error");
            }
            CLICKS.add(params.get("sendId"));
            return GameServer.ok(null);
        });
    }

    private static boolean signed(Map<String, String> params, String key) {
        return GameServer.signed(params, params.get("gameCode"), params.get("userId"), params.get(key), params.get("timeStamp"));
    }
}
