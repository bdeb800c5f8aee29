/*
 * Turns the result of an asset pack state query into status reports, posted to a download status
 * callback on the looper of the thread that created the listener. A failed task yields one report
 * whose error code comes from the exception chain. For a successful result, a pack that is
 * completed, failed, in unknown status or carrying an error is reported at once. A pack still in
 * progress has its name added to a shared set and is fetched, with a single AssetPackStateListener
 * registered for all such packs under the lock of the object i.e() returns.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

final class AssetPackCompleteListener implements OnCompleteListener {
   private IAssetPackManagerDownloadStatusCallback callback;
   private Looper looper;
   private String packName;

   public AssetPackCompleteListener(String packName, IAssetPackManagerDownloadStatusCallback callback) {
      super();
      this.callback = callback;
      // The creating thread's looper is captured here, and every report is posted to it, so
      // callbacks run on that thread rather than on the task's completion thread.
      this.looper = Looper.myLooper();
      this.packName = packName;
   }

   @Override
   public final void onComplete(Task task) {
      AssetPackStates states;
      try {
         states = (AssetPackStates)task.getResult();
      } catch (RuntimeExecutionException e) {
         Throwable cause = e;

         // Find the asset pack error code in the cause chain
         int errorCode;
         // Walks the cause chain, starting with the wrapper exception itself. The first
         // AssetPackException supplies the code; if none is found, the loop ends at a null cause
         // with -100.
         do {
            if (cause instanceof AssetPackException) {
               errorCode = ((AssetPackException)cause).getErrorCode();
               break;
            }

            cause = cause.getCause();
            errorCode = -100;
         } while(cause != null);

         Handler handler = new Handler(this.looper);
         String name = this.packName;
         // The failure report carries status 0 and zero byte counts, so only the pack name and the
         // error code carry meaning.
         handler.post(new b(Collections.singleton(this.callback), name, 0, 0L, 0L, 0, errorCode));
         return;
      }

      Map packStates = states.packStates();
      // An empty state map produces no report at all.
      if (packStates.size() != 0) {
         Iterator iterator = packStates.values().iterator();

         while(iterator.hasNext()) {
            AssetPackState state = (AssetPackState)iterator.next();
            // Statuses 4, 5 and 0 are AssetPackStatus COMPLETED, FAILED and UNKNOWN. A pack in any
            // of these states, or with a non-zero error code, is reported directly instead of
            // being fetched.
            if (state.errorCode() == 0 && state.status() != 4 && state.status() != 5 && state.status() != 0) {
               // Pack still in progress: listen for state updates and fetch it
               i manager = i.e();
               String name = state.name();
               IAssetPackManagerDownloadStatusCallback packCallback = this.callback;
               Looper packLooper = this.looper;
               // Holding this lock keeps the listener check, the registration, the name set and
               // the fetch consistent with AssetPackStateListener, which removes names and clears
               // the listener under the same lock.
               synchronized(i.e()) {
                  Object listener = i.c(manager);
                  // Only one state listener is stored at a time. A later caller's callback joins
                  // the existing listener's set instead of registering a second listener.
                  if (listener == null) {
                     AssetPackStateListener stateListener = new AssetPackStateListener(manager, packCallback, packLooper);
                     i.a(manager).registerListener(stateListener);
                     i.d(manager, stateListener);
                  } else {
                     ((AssetPackStateListener)listener).addCallback(packCallback);
                  }
                  // The name is recorded before fetch starts, so the listener can remove it once
                  // that pack reaches a final status.
                  i.b(manager).add(name);
                  i.a(manager).fetch(Collections.singletonList(name));
               }
            } else {
               String name = state.name();
               int status = state.status();
               int errorCode = state.errorCode();
               // Byte counts come from states.totalBytes(), the total across the whole result. A
               // completed pack reports that total as downloaded; any other status reports zero
               // downloaded.
               long totalBytes = states.totalBytes();
               long downloadedBytes;
               if (status == 4) {
                  downloadedBytes = totalBytes;
               } else {
                  downloadedBytes = 0L;
               }

               (new Handler(this.looper)).post(new b(Collections.singleton(this.callback), name, status, totalBytes, downloadedBytes, 0, errorCode));
            }
         }
      }

   }
}
