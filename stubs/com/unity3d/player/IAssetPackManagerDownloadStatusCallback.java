// Stands in for the Unity engine's asset pack download status callback.
package com.unity3d.player;

public interface IAssetPackManagerDownloadStatusCallback {
    void onStatusUpdate(String assetPackName, int status, long totalBytes, long downloadedBytes,
                        int transferProgress, int errorCode);
}
