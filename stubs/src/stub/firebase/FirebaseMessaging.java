package stub.firebase;

import java.util.UUID;

/**
 * Stands for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the
 * registration token of this install, made once per process from the app id.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    /**
     * Throws IllegalStateException until the default FirebaseApp has started.
     */
    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = FirebaseApp.getInstance().getAppId() + ":" + UUID.randomUUID();
        }
        return token;
    }
}
