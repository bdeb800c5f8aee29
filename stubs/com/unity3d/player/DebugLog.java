// Stands in for the Unity engine's log: priority (android.util.Log levels) and message to Logcat.
package com.unity3d.player;

import android.util.Log;

final class DebugLog {
    static void Log(int priority, String message) {
        Log.println(priority, "Unity", message);
    }
}
