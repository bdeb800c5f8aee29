/*
 * Sizes a SurfaceView to a fixed width-to-height ratio and passes touch and generic motion events
 * to the UnityPlayer only while a positive ratio is set. setAspectRatio stores the ratio and
 * rewrites the layout params, which starts a new layout pass. onMeasure then fits the largest box
 * of that ratio into the space the parent offers. Both event handlers use isAspectRatioSet as
 * their gate, so the view ignores input until a ratio has been set.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

final class AspectRatioSurfaceView extends SurfaceView {
   private UnityPlayer unityPlayer;
   private float aspectRatio;

   public AspectRatioSurfaceView(Context context, UnityPlayer unityPlayer) {
      super(context);
      this.unityPlayer = unityPlayer;
   }

   public final void setAspectRatio(float ratio) {
      aspectRatio = ratio;
      ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
      // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. A ratio of zero or less fills the parent, while
      // a positive ratio wraps so onMeasure receives AT_MOST specs it can shrink within. The view
      // must already have layout params, because they are edited in place.
      int size = ratio <= 0.0F ? -1 : -2;
      layoutParams.width = size;
      layoutParams.height = size;
      this.setLayoutParams(layoutParams);
   }

   @Override
   public final boolean onGenericMotionEvent(MotionEvent event) {
      if (this.isAspectRatioSet()) {
         if (this.unityPlayer.injectEvent(event)) {
            return true;
         }
      }

      return false;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      float aspectRatio = this.aspectRatio;
      if (aspectRatio <= 0.0F) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else {
         int widthSpace = MeasureSpec.getSize(widthMeasureSpec);
         int heightSpace = MeasureSpec.getSize(heightMeasureSpec);
         // Integer.MIN_VALUE equals MeasureSpec.AT_MOST. With EXACTLY or UNSPECIFIED specs, or a
         // zero size on either axis, the default measurement is kept even when a ratio is set.
         if (widthSpace > 0 && heightSpace > 0 && MeasureSpec.getMode(widthMeasureSpec) == Integer.MIN_VALUE && MeasureSpec.getMode(heightMeasureSpec) == Integer.MIN_VALUE) {
            // Fit the largest size with the aspect ratio into the available space
            float currentRatio = (float)widthSpace / (float)heightSpace;
            // Example: 1000x1000 space at ratio 1.5 gives 1.0 < 1.5, so the height becomes
            // (int)(1000/1.5)=666 and the view is 1000x666. A 2000x1000 space instead gives a
            // width of (int)(1.5*1000)=1500. The casts truncate.
            if (currentRatio < aspectRatio) {
               heightSpace = (int)((float)widthSpace / aspectRatio);
            } else {
               widthSpace = (int)(aspectRatio * (float)heightSpace);
            }

            this.setMeasuredDimension(widthSpace, heightSpace);
         } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         }
      }
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      if (this.isAspectRatioSet()) {
         if (this.unityPlayer.injectEvent(event)) {
            return true;
         }
      }

      return false;
   }

   public final boolean isAspectRatioSet() {
      return this.aspectRatio > 0.0F;
   }
}
