/*
 * Treats every orientation other than landscape, undefined included, as portrait.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DisPlayUtil {

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
