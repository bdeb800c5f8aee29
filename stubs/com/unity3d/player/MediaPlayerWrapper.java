// Stands in for the Unity engine's full-screen video player: plays the clip (a file among the
// game's assets, or a URL) with Android's MediaPlayer, without a view to draw it on, and tells its
// listener whether it played to the end. Colour, controls and scaling belong to the view.
package com.unity3d.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

final class MediaPlayerWrapper {
    interface Listener {
        void onFinished(boolean completed);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Listener listener;
    private boolean paused;

    MediaPlayerWrapper(Context context, String source, int color, int controlMode, int scalingMode,
                       boolean isUrl, long offset, long length, Listener listener) throws IOException {
        this.listener = listener;
        if (isUrl) {
            player.setDataSource(context, Uri.parse(source));
        } else {
            try (AssetFileDescriptor file = context.getAssets().openFd(source)) {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset() + offset,
                        length > 0 ? length : file.getLength() - offset);
            }
        }
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> listener.onFinished(true));
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onFinished(false);
            return true;
        });
        player.prepareAsync();
    }

    void updateVideoLayout() {
    }

    void cancelOnPrepare() {
        player.reset();
        listener.onFinished(false);
    }

    boolean isPaused() {
        return paused;
    }

    void pause() {
        player.pause();
        paused = true;
    }

    void start() {
        player.start();
        paused = false;
    }

    void release() {
        player.release();
    }
}
