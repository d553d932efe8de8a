// Stand-in for com.google.ads.consent.ConsentInfoUpdateListener of the Google ads consent SDK:
// the answer to a consent status request.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
