// Stand-in for the Play Billing client's SkuDetails (a billing service that is not rebuilt here).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
