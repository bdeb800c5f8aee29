// Stands in for Play Asset Delivery's AssetPackManager (not served). No Play Store serves asset
// packs here, so every fetched pack is reported to the listeners as failed, API not available.
package com.google.android.play.core.assetpacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {
    private static final int STATUS_FAILED = 5;
    private static final int ERROR_API_NOT_AVAILABLE = -5;

    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public void fetch(List<String> packNames) {
        for (String name : packNames) {
            AssetPackState state = new AssetPackState(name, STATUS_FAILED, ERROR_API_NOT_AVAILABLE, 0, 0, 0);
            for (AssetPackStateUpdateListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        }
    }
}
