package com.lanrato.riversdk.global.resource;

/**
 * Used when the game registers no BrandAdapter: the SDK's own brand stays.
 */
public class DefaultBrandAdapter implements BrandAdapter {
}
