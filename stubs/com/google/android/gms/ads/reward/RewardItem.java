// Stand-in for com.google.android.gms.ads.reward.RewardItem of Google Mobile Ads (legacy API):
// the app only passes it on, it never reads its type or amount.
package com.google.android.gms.ads.reward;

public final class RewardItem {

    RewardItem() {
    }
}
