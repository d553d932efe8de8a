// Stand-in for com.android.billingclient.api.BillingClient of the Play billing library: only the
// product type constants, which the app compares with == against what GoogleBillingUtil hands
// out.
package com.android.billingclient.api;

public final class BillingClient {

    private BillingClient() {
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
