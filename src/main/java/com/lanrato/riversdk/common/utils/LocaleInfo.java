package com.lanrato.riversdk.common.utils;

import java.util.Locale;

/**
 * The system locale's language and country codes.
 */
public class LocaleInfo {

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }
}
