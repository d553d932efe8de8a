// Stand-in for com.tjbaobao.gitee.billing.GoogleBillingUtil of the GoogleBilling wrapper around
// the Play billing library: only the members this app calls. There is no store. build() connects
// and answers onSetupSuccess; a purchase answers unpaid: onFail(PURCHASE, user cancelled).
//
// Test handle: GoogleBillingUtil.payNextPurchaseForTest() makes the next purchase paid. It then
// answers onPurchaseSuccess(list, isSelf) and afterwards onConsumeSuccess(token, isSelf).
//
// Every answer is posted to the main looper and goes to every registered listener; isSelf is
// true only for the listeners that the asking activity registered.
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    /**
     * The store's response code for a purchase that the user backed out of.
     */
    private static final int RESPONSE_USER_CANCELED = 1;

    private static String[] inAppSkus = new String[0];
    private static String[] subsSkus = new String[0];
    private static GoogleBillingUtil instance;
    private static boolean connected;
    private static boolean payNextPurchase;

    /**
     * The listeners with the activity that registered each; used on the main thread only.
     */
    private final List<Registration> registrations = new ArrayList<>();

    public enum GoogleBillingListenerTag {
        PURCHASE
    }

    private GoogleBillingUtil() {
    }

    /**
     * Test handle: the next purchaseInApp of a known in-app product is paid, as if the user had
     * paid in the store. Only that one purchase is affected.
     */
    public static void payNextPurchaseForTest() {
        payNextPurchase = true;
    }

    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        GoogleBillingUtil.inAppSkus = inAppSkus == null ? new String[0] : inAppSkus.clone();
        GoogleBillingUtil.subsSkus = subsSkus == null ? new String[0] : subsSkus.clone();
    }

    public static synchronized GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    /**
     * Registers the listener for the activity; its tag becomes the activity's local class name.
     */
    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        listener.tag = activity.getLocalClassName();
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
        registrations.add(new Registration(activity, listener));
        return this;
    }

    /**
     * Connects to the (absent) store: setup always succeeds. The first connection is told to every
     * listener; a later build only to the building activity's listeners.
     */
    public GoogleBillingUtil build(final Activity activity) {
        final boolean firstConnection = !connected;
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : liveRegistrations()) {
                    boolean isSelf = registration.isFor(activity);
                    if (firstConnection || isSelf) {
                        registration.listener.onSetupSuccess(isSelf);
                    }
                }
            }
        });
        return this;
    }

    /**
     * The in-app product at the position of the list given to setSkus, or null out of range.
     */
    public String getInAppSkuByPosition(int position) {
        String[] skus = inAppSkus;
        if (position < 0 || position >= skus.length) {
            return null;
        }
        return skus[position];
    }

    /**
     * BillingClient.SkuType.INAPP or SUBS (the constants themselves) for a product given to
     * setSkus, null for any other.
     */
    public String getSkuType(String sku) {
        if (sku == null) {
            return null;
        }
        for (String inApp : inAppSkus) {
            if (sku.equals(inApp)) {
                return BillingClient.SkuType.INAPP;
            }
        }
        for (String subs : subsSkus) {
            if (sku.equals(subs)) {
                return BillingClient.SkuType.SUBS;
            }
        }
        return null;
    }

    /**
     * Without a connection, or for a product that is not an in-app product, answers
     * onError(PURCHASE). Otherwise the purchase is unpaid (onFail with the user-cancelled code)
     * unless a test called payNextPurchaseForTest(); a paid purchase answers onPurchaseSuccess,
     * is then consumed and answers onConsumeSuccess with its token.
     */
    public void purchaseInApp(final Activity activity, String sku) {
        if (!connected || getSkuType(sku) != BillingClient.SkuType.INAPP) {
            Log.i(TAG, "purchaseInApp " + sku + ": not possible (connected " + connected + ")");
            post(new Runnable() {
                @Override
                public void run() {
                    for (Registration registration : liveRegistrations()) {
                        registration.listener.onError(GoogleBillingListenerTag.PURCHASE, registration.isFor(activity));
                    }
                }
            });
            return;
        }
        if (!payNextPurchase) {
            Log.i(TAG, "purchaseInApp " + sku + ": not paid");
            post(new Runnable() {
                @Override
                public void run() {
                    for (Registration registration : liveRegistrations()) {
                        registration.listener.onFail(GoogleBillingListenerTag.PURCHASE, RESPONSE_USER_CANCELED,
                                registration.isFor(activity));
                    }
                }
            });
            return;
        }
        payNextPurchase = false;
        final String token = UUID.randomUUID().toString();
        final Purchase purchase = new Purchase(sku, token, "ORDER-" + UUID.randomUUID());
        Log.i(TAG, "purchaseInApp " + sku + ": paid " + purchase);
        post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : liveRegistrations()) {
                    List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
                    registration.listener.onPurchaseSuccess(purchases, registration.isFor(activity));
                }
                // Consumed once every listener has heard of the purchase.
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (Registration registration : liveRegistrations()) {
                            registration.listener.onConsumeSuccess(token, registration.isFor(activity));
                        }
                    }
                });
            }
        });
    }

    /**
     * Forgets the listeners that the activity registered.
     */
    public void onDestroy(Activity activity) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.isFor(activity) || registration.activity.get() == null) {
                registrations.remove(i);
            }
        }
    }

    public static void endConnection() {
        connected = false;
    }

    /**
     * The registrations whose activity is still alive, as a copy that callbacks may change.
     */
    private List<Registration> liveRegistrations() {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Activity activity = registrations.get(i).activity.get();
            if (activity == null || activity.isDestroyed()) {
                registrations.remove(i);
            }
        }
        return new ArrayList<>(registrations);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class Registration {
        final WeakReference<Activity> activity;
        final OnGoogleBillingListener listener;

        Registration(Activity activity, OnGoogleBillingListener listener) {
            this.activity = new WeakReference<>(activity);
            this.listener = listener;
        }

        boolean isFor(Activity other) {
            return other != null && activity.get() == other;
        }
    }
}
