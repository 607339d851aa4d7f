package stub.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in SDKs of Google, Facebook, LINE, Naver and Twitter. Its input is the
 * account the user picks on the provider's screen; the token it hands back is Base64 of
 * "provider:account".
 */
public class SignInClient {
    public interface Callback {
        void onSignedIn(String token);

        void onFailed(String msg);
    }

    private static final Map<String, String> PICKED = new ConcurrentHashMap<>();

    /**
     * null: the user closes the provider's screen.
     */
    public static void pickAccount(String provider, String account) {
        if (account == null) {
            PICKED.remove(provider);
        } else {
            PICKED.put(provider, account);
        }
    }

    public static void signIn(Activity activity, final String provider, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String account = PICKED.get(provider);
                if ("facebook".equals(provider) && !FacebookSdk.isSdkInitialized()) {
                    callback.onFailed("The Facebook SDK has not been initialized");
                } else if (account == null) {
                    callback.onFailed(provider + " sign-in cancelled");
                } else {
                    callback.onSignedIn(EncryptUtils.encode((provider + ":" + account).getBytes(StandardCharsets.UTF_8)));
                }
            }
        });
    }
}
