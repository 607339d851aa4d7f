package stub.signin;

import android.content.Context;

/**
 * Stand-in for Facebook's SDK init, which Facebook login needs first.
 */
public class FacebookSdk {
    private static volatile boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
