/*
 * Sends analytics events and user properties to Firebase Analytics through static methods. The
 * methods share one lazily created FirebaseAnalytics instance and one lazily created date
 * formatter. Each method builds the instance from the application context if it does not exist
 * yet, so any of them can be the first call. Event logging stamps every bundle with a "time"
 * string. The two user-property methods first set the user ID from one of two device ID fields in
 * GoogleAdMobleAdsUtils.
 */
package cn.qz.kawaii.food.utils.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.qz.kawaii.food.app.BaseApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FirebaseLogUtils {
    /**
     * Created on first LogEvent with the pattern year/month/day-hour:minute in the device's
     * default locale, so stamps have minute precision.
     */
    private static SimpleDateFormat format;

    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Mutates the caller's bundle: any existing "time" entry is overwritten with the current
     * formatted time before the event is sent.
     */
    public static void LogEvent(String eventName, Bundle bundle) {
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(
                    BaseApplication.getAppContext().getApplicationContext());
        }

        if (format == null) {
            format = new SimpleDateFormat("yyyy/MM/dd-HH:mm", Locale.getDefault());
        }

        // A null bundle is replaced so the time stamp can always be attached.
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("time", format.format(System.currentTimeMillis()));

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void LogEvent(String eventName) {
        FirebaseLogUtils.LogEvent(eventName, null);
    }

    public static void LogSetUserAdsNPAProperty(boolean isAdsNPA) {
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(
                    BaseApplication.getAppContext().getApplicationContext());
        }

        // If the primary device ID is null or empty, the second field is used instead. The "" +
        // concatenation turns a null into the text "null" rather than passing null.
        if (TextUtils.isEmpty(GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId)) {
            mFirebaseAnalytics.setUserId("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId1);
        } else {
            mFirebaseAnalytics.setUserId("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId);
        }

        // User property values are strings, so the flag is sent as "1" or "0".
        if (isAdsNPA) {
            mFirebaseAnalytics.setUserProperty("ads_npa", "1");
        } else {
            mFirebaseAnalytics.setUserProperty("ads_npa", "0");
        }
    }

    public static void LogSetUserAdsTypeProperty(String adsType) {
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(
                    BaseApplication.getAppContext().getApplicationContext());
        }

        if (TextUtils.isEmpty(GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId)) {
            mFirebaseAnalytics.setUserId("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId1);
        } else {
            mFirebaseAnalytics.setUserId("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId);
        }

        // Unlike the NPA method, the ads type string is passed through unchanged, including null.
        mFirebaseAnalytics.setUserProperty("ads_type", adsType);
    }

    public static void LogCurrentScreen(Activity activity, String screenName,
                                        String screenClassName) {
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(
                    BaseApplication.getAppContext().getApplicationContext());
        }

        // Without an activity the screen is not reported, but the shared instance is still
        // created.
        if (activity != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, screenName,
                    screenClassName);
        }
    }
}
