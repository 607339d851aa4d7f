package com.lanrato.riversdk.global.resource;

/**
 * What a game registers under AdapterProvider's LANGUAGE_PATH to map its LANGUAGE config value.
 */
public interface LanguageAdapter {
    /**
     * The locale id (as LocaleUtils.getLocale knows it) for the game's language value.
     */
    int getLanguageType(int language);
}
