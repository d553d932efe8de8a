// Stand-in for com.google.ads.consent.ConsentStatus of the Google ads consent SDK: the statuses
// this app compares with ==.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
