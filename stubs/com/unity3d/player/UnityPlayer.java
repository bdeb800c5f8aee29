// Stands in for the Unity engine's player view (the engine and its native code are the host's):
// a plain black view where the game would draw. It takes the activity's lifecycle and input calls,
// writes the messages sent to the game to Logcat, and holds what the engine's helpers read.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static Context currentContext;

    F mSoftInput;
    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        setBackgroundColor(Color.BLACK);
    }

    /** Sends a message to a method of a game object; here it goes to Logcat. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    static Context b(UnityPlayer player) {
        return player.getContext();
    }

    /** The engine tells its native side that the soft input opened; there is none here. */
    static void y(UnityPlayer player) {
    }

    /** No game runs here to take the event. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void destroy() {
        if (getParent() != null) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        lifecycleEvents.onUnityPlayerQuitted();
    }
}
