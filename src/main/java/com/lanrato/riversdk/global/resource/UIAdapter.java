package com.lanrato.riversdk.global.resource;

/**
 * What a game registers under AdapterProvider's UI_PATH to adapt the SDK's screens.
 */
public interface UIAdapter {
}
