package com.unity3d.player;

/**
 * Runs on the UI thread after each playVideo: frees the player and stops pause/resume reaching it.
 */
final class ReleaseVideoTask implements Runnable {
    private final VideoPlaybackController controller;

    ReleaseVideoTask(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        VideoPlaybackController.getLock(controller).lock();
        MediaPlayerWrapper player = VideoPlaybackController.getMediaPlayer(controller);
        if (player != null) {
            player.release();
            VideoPlaybackController.setMediaPlayer(controller, null);
        }
        VideoPlaybackController.setPlaybackEnabled(controller, false);
        VideoPlaybackController.getLock(controller).unlock();
    }
}
