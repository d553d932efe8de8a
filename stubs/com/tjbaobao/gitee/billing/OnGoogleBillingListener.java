// Stand-in for com.tjbaobao.gitee.billing.OnGoogleBillingListener of the GoogleBilling wrapper:
// the callbacks this app overrides, each a no-op so that overrides may call super. isSelf tells
// whether the answer is for the activity that registered this listener.
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class OnGoogleBillingListener {
    /**
     * Set by GoogleBillingUtil.addOnGoogleBillingListener to the registering activity's
     * getLocalClassName().
     */
    public String tag = null;

    public OnGoogleBillingListener() {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean isSelf) {
    }

    public void onPurchaseSuccess(List<Purchase> list, boolean isSelf) {
    }

    public void onSetupSuccess(boolean isSelf) {
    }

    public void onBillingServiceDisconnected() {
    }

    public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
    }

    public void onAcknowledgePurchaseSuccess(boolean isSelf) {
    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
    }

    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
    }
}
