package com.lanrato.riversdk.global.resource;

/**
 * Used when the game registers no LanguageAdapter: its LANGUAGE value is already a locale id.
 */
public class DefaultLanguageAdapter implements LanguageAdapter {
    @Override
    public int getLanguageType(int language) {
        return language;
    }
}
