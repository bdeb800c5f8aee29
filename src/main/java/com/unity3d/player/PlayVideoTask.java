/*
 * Builds the player for one video and hands it to VideoPlaybackController under the controller's
 * lock, the same lock ReleaseVideoTask takes, so the two never interleave. playVideo's waiter is
 * released on either path: by the player's end callback, or at once when the player cannot be
 * built.
 */
package com.unity3d.player;

import java.io.IOException;

/**
 * Runs on the UI thread: starts the player and releases playVideo's wait when the video ends.
 * State 0 while it plays, 3 when it fails after starting; a player that can't be made leaves 2.
 */
final class PlayVideoTask implements Runnable {
    private final VideoPlaybackController controller;
    private final String source;
    private final int color;
    private final int controlMode;
    private final int scalingMode;
    private final boolean isUrl;
    private final long offset;
    private final long length;

    PlayVideoTask(VideoPlaybackController controller, String source, int color, int controlMode, int scalingMode, boolean isUrl, long offset, long length) {
        this.controller = controller;
        this.source = source;
        this.color = color;
        this.controlMode = controlMode;
        this.scalingMode = scalingMode;
        this.isUrl = isUrl;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run() {
        VideoPlaybackController.getLock(controller).lock();
        try {
            // The callback runs when playback ends, not here; a false result sets state 3 before
            // the release, so that state is already in place when the waiter wakes.
            MediaPlayerWrapper player = new MediaPlayerWrapper(VideoPlaybackController.getContext(controller), source, color, controlMode, scalingMode, isUrl, offset, length, completed -> {
                if (!completed) {
                    VideoPlaybackController.setState(controller, 3);
                }
                VideoPlaybackController.getResultSemaphore(controller).release();
            });
            VideoPlaybackController.setMediaPlayer(controller, player);
            VideoPlaybackController.setPlaybackEnabled(controller, true);
            VideoPlaybackController.setState(controller, 0);
        } catch (IOException e) {
            DebugLog.Log(6, "Unable to play video " + source + ": " + e.getMessage());
            // Without this release playVideo's wait would never end, since no player exists to
            // call back.
            VideoPlaybackController.getResultSemaphore(controller).release();
        } finally {
            // In finally so the lock is freed even when construction throws something other than
            // IOException.
            VideoPlaybackController.getLock(controller).unlock();
        }
    }
}
