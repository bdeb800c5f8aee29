// Stand-in for Firebase Crashlytics (firebase-crashlytics): Firebase needs Play services and this
// app's Firebase configuration, which these machines don't have, so reports are written to Logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    public void recordException(Throwable throwable, CustomKeysAndValues keysAndValues) {
        Log.e(TAG, "Non-fatal exception " + keysAndValues.values, throwable);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "User id: " + identifier);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
