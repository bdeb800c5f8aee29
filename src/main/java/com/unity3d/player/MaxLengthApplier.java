/*
 * Runnable that applies a length limit to the soft input's TextView, reading the player's
 * mSoftInput at the moment it runs. A positive maxLength installs a single LengthFilter, replacing
 * any existing filters; zero or less removes all filters, and a missing controller or view leaves
 * everything unchanged.
 */
package com.unity3d.player;

import android.text.InputFilter;
import android.widget.TextView;

final class MaxLengthApplier implements Runnable {
   final UnityPlayer unityPlayer;
   final int maxLength;

   MaxLengthApplier(UnityPlayer unityPlayer, int maxLength) {
      super();
      this.unityPlayer = unityPlayer;
      this.maxLength = maxLength;
   }

   @Override
   public final void run() {
      F controller = this.unityPlayer.mSoftInput;
      if (controller != null) {
         int maxLength = this.maxLength;
         TextView view = controller.c;
         if (view != null) {
            if (maxLength > 0) {
               view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            } else {
               view.setFilters(new InputFilter[0]);
            }
         }
      }
   }
}
