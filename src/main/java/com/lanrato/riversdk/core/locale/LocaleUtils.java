package com.lanrato.riversdk.core.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The locales the SDK knows by id, and applying one to a context's resources.
 */
public class LocaleUtils {
    /**
     * Locale ids count from 1 in this order; 0 means none was chosen.
     */
    private static final Locale[] LOCALES = {Locale.US, Locale.KOREA, Locale.JAPAN};

    /**
     * An unknown id gives en-US.
     */
    public static Locale getLocale(int localeId) {
        return localeId >= 1 && localeId <= LOCALES.length ? LOCALES[localeId - 1] : Locale.US;
    }

    public static void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
