package stub.server;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.global.config.GlobalErrorCode;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server stand-in's store paths: whether third-party payment is open (system property
 * stub.thirdPaymentOpen, closed by default), orders for Google Play and OneStore, and their
 * deliveries. Each checks the sign as the SDK builds it; a delivery also checks the store's
 * signature of the purchase data (-900101 when it does not match).
 */
public class PurchaseRoutes {
    /** path of an async order or delivery -> the sdkOrderId that its last request carried */
    public static final Map<String, String> SDK_ORDER_IDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);

    static void install() {
        GameServer.route("/isMobileOpen2", p -> {
            // The user id is signed but not sent: the server knows it by the login account
            if (!GameServer.signed(p, p.get("gameId"), p.get("serverId"), p.get("roleLevel"),
                    GameServer.USER_IDS.get(p.get("loginAccount")), "android", p.get("productId"), p.get("timeStamp"))) {
                return GameServer.fail("sign error");
            }
            return Boolean.getBoolean("stub.thirdPaymentOpen") ? GameServer.ok(null) : GameServer.fail("third-party payment is closed");
        });
        submit("/google_play/submit", "GP");
        submit("/google_play/submitAsync", "GPA");
        submit("/one_store/submit", "OS");
        GameServer.route("/google_play/callback", p -> deliver(p, p.get("purchaseData"), payloadOf(p), ""));
        GameServer.route("/google_play/callbackAsync", p -> {
            SDK_ORDER_IDS.put("/google_play/callbackAsync", String.valueOf(p.get("sdkOrderId")));
            return deliver(p, p.get("purchaseData"), payloadOf(p), p.get("localMoney") + p.get("localCurrency"));
        });
        GameServer.route("/one_store/callback_v5", p -> oneStoreApp(p)
                ? deliver(p, p.get("txid"), p.get("orderId"), "") : GameServer.fail("unknown app id"));
    }

    private static void submit(String path, String prefix) {
        GameServer.route(path, p -> {
            if (path.endsWith("Async")) {
                SDK_ORDER_IDS.put(path, String.valueOf(p.get("sdkOrderId")));
            }
            if (path.startsWith("/one_store/") && !oneStoreApp(p)) {
                return GameServer.fail("unknown app id");
            }
            if (!GameServer.signed(p, p.get("gameId"), p.get("serverId"), p.get("loginAccount"), p.get("productId"),
                    p.get("cpOrderId"), p.get("localMoney"), p.get("localCurrency"), p.get("timeStamp"))) {
                return GameServer.fail("sign error");
            }
            return GameServer.ok(new JSONObject().put("orderId", prefix + NEXT_ORDER.getAndIncrement()));
        });
    }

    /**
     * The developer payload that Google Play put into the purchase data.
     */
    private static String payloadOf(Map<String, String> p) throws Exception {
        return new JSONObject(p.get("purchaseData")).optString("developerPayload");
    }

    private static boolean oneStoreApp(Map<String, String> p) {
        return new SDKConfig().getStringData("ONESTORE_APPID").equals(p.get("appId"));
    }

    private static JSONObject deliver(Map<String, String> p, String purchaseData, String payload, String price) throws Exception {
        if (!GameServer.signed(p, purchaseData, p.get("dataSignature"), payload, price, p.get("timeStamp"))) {
            return GameServer.fail("sign error");
        }
        // The billing stand-in signs a purchase's data with its MD5
        if (!SignUtils.sign(purchaseData).equals(p.get("dataSignature"))) {
            return GameServer.fail("signature check failed").put("result", GlobalErrorCode.ERROR_CODE_PRIMARY);
        }
        return GameServer.ok(new JSONObject().put("orderId", p.get("orderId")).put("productId", p.get("productId")));
    }
}
