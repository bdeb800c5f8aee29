// Stands in for Play Asset Delivery's states of several asset packs (not served).
package com.google.android.play.core.assetpacks;

import java.util.Map;

public final class AssetPackStates {
    private final long totalBytes;
    private final Map<String, AssetPackState> packStates;

    public AssetPackStates(long totalBytes, Map<String, AssetPackState> packStates) {
        this.totalBytes = totalBytes;
        this.packStates = packStates;
    }

    public long totalBytes() { return totalBytes; }
    public Map<String, AssetPackState> packStates() { return packStates; }
}
