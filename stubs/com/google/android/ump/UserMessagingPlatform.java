// Stand-in for the consent SDK's entry point (com.google.android.ump, not served here), under the
// member names its callers use. Its consent form is shown and answered at once: consent is
// recorded as OBTAINED and the dismiss listener gets no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /** The app's consent information. */
    public static ConsentInformation a(Context context) {
        return new ConsentInformation(context);
    }

    /** Shows the consent form if consent is required. */
    public static void b(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = a(activity);
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        }
        listener.onConsentFormDismissed(null);
    }

    /** Shows the privacy options form. */
    public static void c(Activity activity, OnConsentFormDismissedListener listener) {
        a(activity).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }
}
