/*
 * Unlike the Play Billing Library, nothing here needs a connection to be started first, and the
 * calls are static rather than made on a client that the app builds.
 */
package stub.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.encrypt.SignUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play billing (the Play Billing Library's client and the store behind it):
 * product details, owned purchases, launching a purchase and consuming. Every product sells at the
 * price of the system properties billing.priceMicros and billing.currency. A purchase ends as not
 * paid, answered as the buyer's cancel, unless setPaying(true) was called. Answers come on the main
 * thread, as the store's do.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;
    public static final int ITEM_NOT_OWNED = 8;

    public interface Listener<T> {
        void onResult(int responseCode, String message, T result);
    }

    public static class ProductDetails {
        public final long priceMicros;
        public final String currency;

        ProductDetails(long priceMicros, String currency) {
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    public static class Purchase {
        public final String orderId;
        public final String productId;
        public final String developerPayload;
        public final String purchaseToken;
        public final String originalJson;
        public final String signature;

        Purchase(String orderId, String productId, String developerPayload, String purchaseToken) throws Exception {
            this.orderId = orderId;
            this.productId = productId;
            this.developerPayload = developerPayload;
            this.purchaseToken = purchaseToken;
            this.originalJson = new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("developerPayload", developerPayload).put("purchaseToken", purchaseToken)
                    .put("purchaseTime", System.currentTimeMillis()).toString();
            this.signature = SignUtils.sign(originalJson);
        }
    }

    // Owned purchases by purchase token
    private static final Map<String, Purchase> OWNED = new ConcurrentHashMap<>();
    private static volatile boolean paying;

    /**
     * Whether the buyer pays the purchases launched from now on.
     */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static void queryProductDetails(String productId, Listener<ProductDetails> listener) {
        // Every product id, known or not, gets the same price here; the real store answers each
        // product with its own price, and with no details for an id it does not sell.
        answer(listener, OK, "", new ProductDetails(Long.parseLong(System.getProperty("billing.priceMicros", "990000")),
                System.getProperty("billing.currency", "USD")));
    }

    public static void queryPurchases(Listener<List<Purchase>> listener) {
        answer(listener, OK, "", new ArrayList<>(OWNED.values()));
    }

    public static void launchBillingFlow(Activity activity, String productId, String developerPayload,
                                         Listener<Purchase> listener) {
        if (!paying) {
            answer(listener, USER_CANCELED, "user cancelled", null);
            return;
        }
        try {
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), productId, developerPayload,
                    UUID.randomUUID().toString());
            // A purchase stays owned here until it is consumed, whereas Google Play refunds a
            // purchase that is not acknowledged within three days.
            OWNED.put(purchase.purchaseToken, purchase);
            answer(listener, OK, "", purchase);
        } catch (Exception e) {
            answer(listener, ERROR, String.valueOf(e), null);
        }
    }

    public static void consume(String purchaseToken, Listener<String> listener) {
        if (OWNED.remove(purchaseToken) == null) {
            answer(listener, ITEM_NOT_OWNED, "item not owned", null);
        } else {
            answer(listener, OK, "", purchaseToken);
        }
    }

    private static <T> void answer(final Listener<T> listener, final int code, final String message, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, message, result);
            }
        });
    }
}
