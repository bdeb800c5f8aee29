// Stand-in for the Mobile Ads API's full-screen callback (com.google.android.gms.ads): see
// MobileAds.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
