// Stand-in for com.google.ads.consent.ConsentInformation of the Google ads consent SDK: only the
// members this app calls. There is no consent server to ask, so every update request fails and
// the request location stays unknown (which counts as "in the EEA or unknown").
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class ConsentInformation {
    private static final String TAG = "ConsentInformation";

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * Answers onFailedToUpdateConsentInfo on the main looper.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        Log.i(TAG, "requestConsentInfoUpdate " + Arrays.toString(publisherIds));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToUpdateConsentInfo("No consent server can be reached.");
            }
        });
    }

    /**
     * The location was never learnt, so it is unknown.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
