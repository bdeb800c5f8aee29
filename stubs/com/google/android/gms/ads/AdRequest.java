// Stand-in for the Mobile Ads API's ad request (com.google.android.gms.ads): see MobileAds.
package com.google.android.gms.ads;

public final class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
