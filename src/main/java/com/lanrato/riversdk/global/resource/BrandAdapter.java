package com.lanrato.riversdk.global.resource;

/**
 * What a game registers under AdapterProvider's BRAND_PATH to adapt the SDK's brand.
 */
public interface BrandAdapter {
}
