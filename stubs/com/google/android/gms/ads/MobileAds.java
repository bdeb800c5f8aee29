// Stand-in for the Mobile Ads API (com.google.android.gms.ads, whose API module is not served
// here): ads load, show and close at once through the callbacks the caller registers; no ad grants
// anything by itself.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "Initialized");
    }
}
