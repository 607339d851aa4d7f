package stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server stand-in's login paths: account login and register (accounts kept in memory), guest
 * login by device id, and each provider's login by the token of its sign-in.
 */
class LoginRoutes {
    /** account -> {user id, password} */
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>();
    /** "guest:<device id>" or "<provider>:<provider account>" -> user id */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100001);

    static void install() {
        route("/login/sdk_login", "account", params -> {
            String[] user = ACCOUNTS.get(params.get("account"));
            if (user == null || !user[1].equals(params.get("password"))) {
                return GameServer.fail("Wrong account or password");
            }
            return user(user[0], params.get("account"));
        });
        route("/register/sdk_register", "account", params -> {
            String account = params.get("account");
            String password = params.getOrDefault("password", "");
            if (password.isEmpty()) {
                return GameServer.fail("No password");
            }
            if (ACCOUNTS.putIfAbsent(account, new String[]{newId(), password}) != null) {
                return GameServer.fail("This account is already registered");
            }
            return user(ACCOUNTS.get(account)[0], account);
        });
        route("/direct_login", "deviceId", params -> {
            String userId = USERS.computeIfAbsent("guest:" + params.get("deviceId"), k -> newId());
            return user(userId, "guest_" + userId);
        });
        for (String provider : new String[]{"google", "facebook", "line", "naver", "twitter"}) {
            route("/" + provider + "/sdk_login", "token", params -> {
                // The token is Base64 of "<provider>:<provider account>".
                String[] token = new String(Base64.getDecoder().decode(params.get("token")), StandardCharsets.UTF_8).split(":", 2);
                if (token.length != 2 || !token[0].equals(provider)) {
                    return GameServer.fail("Invalid " + provider + " token");
                }
                return user(USERS.computeIfAbsent(provider + ":" + token[1], k -> newId()), token[1]);
            });
        }
    }

    /**
     * A request must carry its credential and be signed over the game id, the credential and its
     * time stamp.
     */
    private static void route(String path, String credentialKey, GameServer.Route route) {
        GameServer.route(path, params -> {
            String credential = params.getOrDefault(credentialKey, "");
            if (credential.isEmpty()) {
                return GameServer.fail("No " + credentialKey);
            }
            boolean signed = GameServer.signed(params, params.get("gameId"), credential, params.get("timeStamp"));
            return signed ? route.handle(params) : GameServer.fail("sign error");
        });
    }

    private static String newId() {
        return String.valueOf(NEXT_ID.getAndIncrement());
    }

    private static JSONObject user(String userId, String userName) throws Exception {
        GameServer.USER_IDS.put(userName, userId);
        return GameServer.ok(new JSONObject().put("userId", userId).put("userName", userName));
    }
}
