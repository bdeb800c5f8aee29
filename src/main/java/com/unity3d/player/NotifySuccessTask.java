package com.unity3d.player;

/**
 * Runs on the UI thread: tells playVideo's callback that the video ended well.
 */
final class NotifySuccessTask implements Runnable {
    private final VideoPlaybackController controller;

    NotifySuccessTask(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        PlaybackCallback callback = VideoPlaybackController.getCallback(controller);
        if (callback != null) {
            callback.onPlaybackFinished(true);
        }
    }
}
