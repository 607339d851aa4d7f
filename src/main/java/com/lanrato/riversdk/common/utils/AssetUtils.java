/*
 * Reports whether an asset path can be opened: any IOException, a missing file included, gives
 * false, and an opened stream is closed at once.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static boolean exists(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
