package stub.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * The server stand-in's paths for the privacy area: the SDK's init rules. The privacy rule style
 * is the system property stub.privacy.ruleStyle (default 1, the native dialog), the custom-dialog
 * rule stub.privacy.customDialog (default 0).
 */
class PrivacyRoutes {
    static void install() {
        GameServer.route("/river_sdk/execute", new GameServer.Route() {
            @Override
            public JSONObject handle(Map<String, String> params) throws Exception {
                if (!GameServer.signed(params, params.get("gameCode"), params.get("timeStamp"))) {
                    return GameServer.fail("sign error");
                }
                return GameServer.ok(new JSONObject()
                        .put("RULE_STYLE", Integer.getInteger("stub.privacy.ruleStyle", 1))
                        .put("CUSTOM_DIALOG", Integer.getInteger("stub.privacy.customDialog", 0)));
            }
        });
    }
}
