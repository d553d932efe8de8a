// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (legacy API): only the
// members this app calls. There is no ad network behind it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static final String TAG = "MobileAds";

    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Nothing to set up without a network; the app id is only logged.
     */
    public static void initialize(Context context, String applicationCode) {
        Log.i(TAG, "initialize: " + applicationCode);
    }

    /**
     * The one rewarded video object of the app, made on first use; never null. The last listener
     * set on it wins.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
