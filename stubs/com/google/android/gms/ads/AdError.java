// Stand-in for the Mobile Ads API's error (com.google.android.gms.ads): see MobileAds. The
// stand-in's ads don't fail, so none is made.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
