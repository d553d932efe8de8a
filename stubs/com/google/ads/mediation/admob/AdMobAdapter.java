// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of Google Mobile Ads: the app uses it
// only as the key (AdMobAdapter.class) of the extras bundle in AdRequest.Builder.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
