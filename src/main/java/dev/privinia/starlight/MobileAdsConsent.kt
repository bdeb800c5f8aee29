/*
 * Asks the activity's consent manager for consent, and initializes Mobile Ads only if the callback
 * reports that ads may be requested.
 */
package dev.privinia.starlight

import com.google.android.gms.ads.MobileAds

fun requestMobileAdsConsent(activity: StarlightActivity) {
    val consentManager = activity.consentManager
    consentManager.requestConsent(activity) { canRequestAds ->
        if (canRequestAds) {
            MobileAds.initialize(activity)
        }
    }
}
