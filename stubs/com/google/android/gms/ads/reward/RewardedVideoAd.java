// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd of Google Mobile Ads (legacy
// API): only the members this app calls. There is no ad network: loadAd makes the ad loaded at
// once and show() plays it at once. Callbacks are posted to the main looper:
// onRewardedVideoAdLoaded after loadAd; after show() opened, started, completed, onRewarded and
// closed. A shown ad is no longer loaded.
//
// A listener hears nothing before its onRewardedVideoAdLoaded: isLoaded() is true only once the
// listener now set has been told that the ad loaded, and show() plays only then (the activities
// make the object they hand every other callback to in onRewardedVideoAdLoaded).
//
// Test handle: RewardedVideoAd.closeNextShowEarlyForTest() makes the next show() end early.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";

    private static boolean closeNextShowEarly;

    private RewardedVideoAdListener listener;
    private boolean loaded;
    /**
     * The listener that heard onRewardedVideoAdLoaded for the current load, or null.
     */
    private RewardedVideoAdListener toldLoaded;
    /**
     * Counts loads, so that only the latest pending load answers.
     */
    private int loadCount;

    /**
     * Use MobileAds.getRewardedVideoAdInstance, which hands out the app's one instance.
     */
    public RewardedVideoAd() {
    }

    /**
     * Test handle: the next show() of a rewarded video is closed by the user before its end. It
     * answers opened, started and closed, with no onRewardedVideoCompleted and no onRewarded.
     * Only that one show is affected.
     */
    public static void closeNextShowEarlyForTest() {
        closeNextShowEarly = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        Log.i(TAG, "loadAd " + adUnitId + ": " + adRequest);
        loaded = true;
        toldLoaded = null;
        final int thisLoad = ++loadCount;
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is read now: the activities set theirs right after loadAd.
                RewardedVideoAdListener current = listener;
                if (thisLoad != loadCount || !loaded || current == null) {
                    return;
                }
                toldLoaded = current;
                current.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded && listener != null && listener == toldLoaded;
    }

    /**
     * Plays the loaded video to the listener that heard it load. Does nothing when isLoaded() is
     * false.
     */
    public void show() {
        if (!isLoaded()) {
            Log.i(TAG, "show: no ad loaded");
            return;
        }
        final RewardedVideoAdListener shownTo = listener;
        final boolean closedEarly = closeNextShowEarly;
        closeNextShowEarly = false;
        loaded = false;
        toldLoaded = null;
        post(new Runnable() {
            @Override
            public void run() {
                shownTo.onRewardedVideoAdOpened();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                shownTo.onRewardedVideoStarted();
            }
        });
        if (!closedEarly) {
            post(new Runnable() {
                @Override
                public void run() {
                    shownTo.onRewardedVideoCompleted();
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    shownTo.onRewarded(new RewardItem());
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                shownTo.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * A video plays at once here, so there is nothing to pause.
     */
    public void pause(Context context) {
    }

    /**
     * A video plays at once here, so there is nothing to resume.
     */
    public void resume(Context context) {
    }

    /**
     * Drops the listener and the loaded ad.
     */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
        toldLoaded = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
