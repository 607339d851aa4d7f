package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * A product's local price as the store reports it, in micros of its currency.
 */
public class PurchaseProductDetails {
    private final PlatformInfo.Platform platform;
    private final String currencyCode;
    private final String priceMicros;

    public PurchaseProductDetails(PlatformInfo.Platform platform, String currencyCode, String priceMicros) {
        this.platform = platform;
        this.currencyCode = currencyCode;
        this.priceMicros = priceMicros;
    }

    /**
     * Valid when the store gave both the currency and the price.
     */
    public boolean isVaild() {
        return CommonUtils.isNotEmpty(currencyCode) && CommonUtils.isNotEmpty(priceMicros);
    }

    public PlatformInfo.Platform getPlatform() { return platform; }

    public String getCurrencyCode() { return currencyCode; }

    public String getPriceMicros() { return priceMicros; }
}
