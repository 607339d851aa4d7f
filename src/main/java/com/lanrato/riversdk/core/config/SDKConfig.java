package com.lanrato.riversdk.core.config;

import com.lanrato.riversdk.core.model.DataBundle;

/**
 * The game's config. A game replaces this class with its own values.
 */
public class SDKConfig extends DataBundle {

    public SDKConfig() {
        putStringData("RiverSDK.TLD", "example");
        putStringData("RiverSDK.SLD", "sample");
        putStringData("RiverSDK.PublishPlatform", "googlePlay");
        putStringData("GAMECODE", "demo");
        putStringData("PRODUCTID", "1001");
        putStringData("SECRETKEY", "demo-secret-key");
        putStringData("ONESTORE_APPID", "onestore-demo");
        // "2" gets the order id while the store purchase runs, and delivers before consuming
        putStringData("RiverSDK.PurchaseMode", "1");
    }
}
