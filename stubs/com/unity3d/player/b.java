// Stands in for the Unity engine's asset pack status report: hands one pack's state to each
// callback, on the looper it is posted to.
package com.unity3d.player;

import java.util.Set;

final class b implements Runnable {
    private final Set<IAssetPackManagerDownloadStatusCallback> callbacks;
    private final String name;
    private final int status;
    private final long totalBytes;
    private final long downloadedBytes;
    private final int transferProgress;
    private final int errorCode;

    b(Set<IAssetPackManagerDownloadStatusCallback> callbacks, String name, int status, long totalBytes,
      long downloadedBytes, int transferProgress, int errorCode) {
        this.callbacks = callbacks;
        this.name = name;
        this.status = status;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.transferProgress = transferProgress;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        for (IAssetPackManagerDownloadStatusCallback callback : callbacks) {
            callback.onStatusUpdate(name, status, totalBytes, downloadedBytes, transferProgress, errorCode);
        }
    }
}
