package com.unity3d.player;

/**
 * Told on the UI thread how a video started by VideoPlaybackController.playVideo ended.
 */
interface PlaybackCallback {
    void onPlaybackFinished(boolean succeeded);
}
