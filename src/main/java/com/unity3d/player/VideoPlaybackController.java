/*
 * Runs video playback on the UI thread for a caller on another thread. playVideo stores the
 * callback and context, posts a PlayVideoTask, then blocks on a semaphore until a permit is
 * released, and reads the state the UI-side work set through the static accessors. It then posts a
 * release task and either a success or a failure notification. The ReentrantLock guards the
 * player, state and flags shared by playVideo, pause, resume and layout refresh, and the static
 * getters and setters give the task classes access to these private fields.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

final class VideoPlaybackController {
   private UnityPlayer player = null;
   private Context context = null;
   private PlaybackCallback callback;
   private final Semaphore resultSemaphore = new Semaphore(0);
   private final ReentrantLock lock = new ReentrantLock();
   private MediaPlayerWrapper mediaPlayer = null;
   /**
    * 2 is set before each play and means no result; playVideo counts any other value as started
    * and 3 as failure, and 0 makes pauseVideo cancel preparation instead of pausing.
    */
   private int state = 2;
   /**
    * Holds whether the player was already paused when pauseVideo ran; resumeVideo starts playback
    * only when it was not.
    */
   private boolean wasPlaying = false;
   private boolean playbackEnabled = false;

   VideoPlaybackController(UnityPlayer player) {
      this.player = player;
   }

   /**
    * Without an Activity context the runnable is not run; only a warning is logged.
    */
   protected void runOnUiThread(Runnable runnable) {
      if (this.context instanceof Activity) {
         ((Activity)this.context).runOnUiThread(runnable);
      } else {
         DebugLog.Log(5, "Not running from an Activity; Ignoring execution request...");
      }

   }

   public final void refreshVideoLayout() {
      this.lock.lock();
      if (this.mediaPlayer != null) {
         this.mediaPlayer.updateVideoLayout();
      }

      this.lock.unlock();
   }

   public final void pauseVideo() {
      this.lock.lock();
      if (this.mediaPlayer != null) {
         if (this.state == 0) {
            // While state is 0, pausing cancels the pending prepare instead of pausing.
            this.mediaPlayer.cancelOnPrepare();
         } else if (this.playbackEnabled) {
            this.wasPlaying = this.mediaPlayer.isPaused();
            if (!this.wasPlaying) {
               this.mediaPlayer.pause();
            }
         }
      }

      this.lock.unlock();
   }

   public final void resumeVideo() {
      this.lock.lock();
      if (this.mediaPlayer != null && this.playbackEnabled) {
         if (!this.wasPlaying) {
            this.mediaPlayer.start();
         }
      }

      this.lock.unlock();
   }

   public final boolean playVideo(Context context, String source, int color, int controlMode, int scalingMode, boolean isUrl, long offset, long length, PlaybackCallback callback) {
      this.lock.lock();
      this.callback = callback;
      this.context = context;
      // Clears permits left from an earlier call, so acquire waits for this call's result.
      this.resultSemaphore.drainPermits();
      this.state = 2;
      this.runOnUiThread(new PlayVideoTask(this, source, color, controlMode, scalingMode, isUrl, offset, length));
      boolean started = false;

      // Release the lock while waiting for the UI thread to report the result
      try {
         // Were the lock held during acquire, UI-thread code taking it through getLock could not
         // proceed to release the permit.
         this.lock.unlock();
         this.resultSemaphore.acquire();
         this.lock.lock();
         started = this.state != 2;
      } catch (InterruptedException e) {
         // Re-locks so the final unlock stays balanced; started stays false, so failure is
         // notified.
         this.lock.lock();
         Thread.currentThread().interrupt();
      }

      // Release is posted on every path, whether or not playback started.
      this.runOnUiThread(new ReleaseVideoTask(this));
      // For example, state set to 1 notifies success; state set to 3 notifies failure but still
      // returns true, since it is not 2.
      if (started && this.state != 3) {
         this.runOnUiThread(new NotifySuccessTask(this));
      } else {
         this.runOnUiThread(new NotifyFailureTask(this));
      }

      this.lock.unlock();
      return started;
   }

   /**
    * Package-level accessors let the task classes read and write this controller's private fields.
    */
   static UnityPlayer getPlayer(VideoPlaybackController controller) {
      return controller.player;
   }

   static Context getContext(VideoPlaybackController controller) {
      return controller.context;
   }

   static PlaybackCallback getCallback(VideoPlaybackController controller) {
      return controller.callback;
   }

   static Semaphore getResultSemaphore(VideoPlaybackController controller) {
      return controller.resultSemaphore;
   }

   static ReentrantLock getLock(VideoPlaybackController controller) {
      return controller.lock;
   }

   static MediaPlayerWrapper getMediaPlayer(VideoPlaybackController controller) {
      return controller.mediaPlayer;
   }

   static boolean isPlaybackEnabled(VideoPlaybackController controller) {
      return controller.playbackEnabled;
   }

   static void setMediaPlayer(VideoPlaybackController controller, MediaPlayerWrapper mediaPlayer) {
      controller.mediaPlayer = mediaPlayer;
   }

   static void setState(VideoPlaybackController controller, int state) {
      controller.state = state;
   }

   static void setPlaybackEnabled(VideoPlaybackController controller, boolean playbackEnabled) {
      controller.playbackEnabled = playbackEnabled;
   }
}
