/*
 * Receives asset pack state updates and forwards each one to every registered download status
 * callback on a fixed looper. It stops tracking a pack once that pack reaches status 4, 5 or 0,
 * and drops itself from the manager when no tracked name remains. The tracked names and the stored
 * listener live on the manager and are guarded by the lock of i.e(), the same lock
 * AssetPackCompleteListener holds while registering this listener and adding names.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import java.util.HashSet;
import java.util.Set;

final class AssetPackStateListener implements AssetPackStateUpdateListener {
   /**
    * Being a HashSet, the set keeps a single entry when the same callback is added twice. Reads
    * and writes go through this object's monitor.
    */
   private HashSet callbacks;
   private Looper looper;
   final i manager;

   public AssetPackStateListener(i manager, IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
      super();
      this.manager = manager;
      this.callbacks = new HashSet();
      this.callbacks.add(callback);
      this.looper = looper;
   }

   public final synchronized void addCallback(IAssetPackManagerDownloadStatusCallback callback) {
      this.callbacks.add(callback);
   }

   @Override
   public final void onStateUpdate(AssetPackState update) {
      AssetPackState state = (AssetPackState)update;
      synchronized(this) {
         // Stop listening once no requested pack is still in progress
         if (state.status() == 4 || state.status() == 5 || state.status() == 0) {
            synchronized(i.e()) {
               i.b(this.manager).remove(state.name());
               if (i.b(this.manager).isEmpty()) {
                  this.manager.a(i.c(this.manager));
                  i.d(this.manager, (AssetPackStateListener)null);
               }
            }
         }

         if (this.callbacks.size() != 0) {
            Handler handler = new Handler(this.looper);
            // The clone gives the posted report a snapshot of the callbacks, so addCallback can
            // change the live set from other threads while the report is still pending.
            Set callbacksCopy = (Set)this.callbacks.clone();
            handler.post(new b(callbacksCopy, state.name(), state.status(), state.totalBytesToDownload(), state.bytesDownloaded(), state.transferProgressPercentage(), state.errorCode()));
         }
      }
   }
}
