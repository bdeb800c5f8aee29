package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Ties the running game activity to the rest of the app: the launcher finds it here to hand over
 * a Google Play account merge, and the game's quit returns through it to the launcher. Set by
 * initialize, cleared by cleanup.
 */
public final class ActivityBridge {
    private static final String TAG = "ActivityBridge";

    private static Activity activity;

    private ActivityBridge() {
    }

    public static void initialize(Activity gameActivity, UILayoutManager layoutManager) {
        activity = gameActivity;
    }

    /**
     * The session also goes to the native side in NativeConfig; only its presence is logged, never
     * the tokens.
     */
    public static void configureEos(String token, String connectToken, String productUserId, int credentialType,
                                    long tokenExpiresAt, long connectTokenExpiresAt) {
        Log.i(TAG, "EOS session: token " + (token != null) + ", connect token " + (connectToken != null)
                + ", product user " + productUserId + ", credential type " + credentialType
                + ", expires " + tokenExpiresAt + " / " + connectTokenExpiresAt);
    }

    public static boolean hasActiveUnityActivity() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * A Google Play sign-in link, shared as text or opened as starlight://google/..., belongs to
     * the running game: one sent elsewhere is re-sent to the game activity (true); once there, the
     * engine takes it like any new intent (false).
     */
    public static boolean handleGooglePlayMergeIntent(Intent intent) {
        if (!hasActiveUnityActivity() || activity.getComponentName().equals(intent.getComponent())) {
            return false;
        }
        Uri data = intent.getData();
        boolean shared = Intent.ACTION_SEND.equals(intent.getAction());
        boolean link = Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && "google".equals(data.getHost());
        if (!shared && !link) {
            return false;
        }
        activity.startActivity(new Intent(intent).setComponent(activity.getComponentName()));
        return true;
    }

    public static void returnToLauncher() {
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launcher != null) {
            activity.startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        activity.finish();
    }

    public static void cleanup() {
        activity = null;
    }
}
