// Stands in for the Unity engine's asset pack manager holder: the one AssetPackManager, the packs
// being fetched and the state listener registered for them.
package com.unity3d.player;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import java.util.HashSet;
import java.util.Set;

final class i {
    private static i instance;

    private final AssetPackManager manager = new AssetPackManager();
    private final Set<String> fetching = new HashSet<>();
    private Object listener;

    static synchronized i e() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    static AssetPackManager a(i holder) {
        return holder.manager;
    }

    static Set<String> b(i holder) {
        return holder.fetching;
    }

    static Object c(i holder) {
        return holder.listener;
    }

    static void d(i holder, AssetPackStateListener listener) {
        holder.listener = listener;
    }

    void a(Object listener) {
        manager.unregisterListener((AssetPackStateUpdateListener) listener);
    }
}
