// Stand-in for the Mobile Ads API's load error (com.google.android.gms.ads): see AdError.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
