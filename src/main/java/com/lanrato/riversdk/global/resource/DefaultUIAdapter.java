package com.lanrato.riversdk.global.resource;

/**
 * Used when the game registers no UIAdapter: the SDK's own screens stay.
 */
public class DefaultUIAdapter implements UIAdapter {
}
