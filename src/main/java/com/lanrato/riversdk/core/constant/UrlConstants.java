package com.lanrato.riversdk.core.constant;

public class UrlConstants {
    /**
     * Set at init, once the domain config is loaded.
     */
    public static String EVENTS_API_URL;
}
