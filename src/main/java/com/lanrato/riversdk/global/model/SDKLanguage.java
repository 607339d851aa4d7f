package com.lanrato.riversdk.global.model;

/**
 * The languages the SDK's own texts and pages come in.
 */
public enum SDKLanguage {
    EN_US("en", "US"),
    KO_KR("ko", "KR");

    private final String language;
    private final String country;

    SDKLanguage(String language, String country) {
        this.language = language;
        this.country = country;
    }

    /**
     * The language of this language and country pair, or null when the SDK has none for it.
     */
    public static SDKLanguage fromLanguage(String language, String country) {
        for (SDKLanguage sdkLanguage : values()) {
            if (sdkLanguage.language.equalsIgnoreCase(language) && sdkLanguage.country.equalsIgnoreCase(country)) {
                return sdkLanguage;
            }
        }
        return null;
    }

    /**
     * For example "en-US".
     */
    public String getLanguage() {
        return language + "-" + country;
    }
}
