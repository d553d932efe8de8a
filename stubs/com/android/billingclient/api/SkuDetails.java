// Stand-in for com.android.billingclient.api.SkuDetails of the Play billing library: the product
// details with the member this app reads. With no store nothing queries them.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + "}";
    }
}
