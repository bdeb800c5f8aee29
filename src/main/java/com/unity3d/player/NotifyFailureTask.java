package com.unity3d.player;

/**
 * Runs on the UI thread: tells playVideo's callback that the video ended in failure.
 */
final class NotifyFailureTask implements Runnable {
    private final VideoPlaybackController controller;

    NotifyFailureTask(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        PlaybackCallback callback = VideoPlaybackController.getCallback(controller);
        if (callback != null) {
            callback.onPlaybackFinished(false);
        }
    }
}
