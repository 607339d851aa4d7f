package stub.ad;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.DataBundle;

/**
 * Stand-in for the ad network's SDK that the game's config sets up at init: it keeps the
 * application and the ad config it was started with.
 */
public class AdSdk {
    private static Context context;
    private static DataBundle config;

    public static synchronized void init(Context context, DataBundle adConfig) {
        AdSdk.context = context.getApplicationContext();
        config = adConfig;
        LogHelper.i("AdSdk", "started for game " + adConfig.getStringData("GAMECODE"));
    }
}
