package stub.firebase;

import android.content.Context;

/**
 * Stands for Firebase's app (com.google.firebase.FirebaseApp): it starts only when the app's
 * resources hold the "google_app_id" that Firebase's config gives a game.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final String appId;

    private FirebaseApp(String appId) {
        this.appId = appId;
    }

    /**
     * The default app, started on the first call; null when the app id is missing.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
            if (id == 0) {
                return null;
            }
            instance = new FirebaseApp(context.getString(id));
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }
}
