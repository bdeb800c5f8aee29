/*
 * A WebView that passes touches to the page only inside the hit box from its latest display
 * settings, and only while enabled and clickable. Other touches return false, so they fall through
 * to views underneath. EOSOverlayBrowser supplies the settings through SetDisplaySettings, and
 * destroy also removes the view from its parent.
 */
package com.evrivel.mobile.eossdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

@SuppressLint("ViewConstructor")
@UiThread
public class EOSOverlayWebView extends WebView {

	final EOSOverlayId overlayId;
	private EOSOverlayWebviewDisplaySettings displaySettings;
	private final float density;

	public EOSOverlayWebView(@NonNull final Context context, final EOSOverlayId overlayId) {
		super(context);
		this.overlayId = overlayId;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Rejects every touch until settings arrive, accepts every touch when bHitBox is off, and
	 * otherwise tests an inclusive rectangle in dp.
	 */
	private boolean isWithinHitBox(float x, float y) {
		if (displaySettings == null) {
			return false;
		}

		if (!displaySettings.bHitBox) {
			return true;
		}

		return x >= displaySettings.HitBoxX && x <= displaySettings.HitBoxX + displaySettings.HitBoxWidth &&
		       y >= displaySettings.HitBoxY && y <= displaySettings.HitBoxY + displaySettings.HitBoxHeight;
	}

	@UiThread
	public boolean SetDisplaySettings(EOSOverlayWebviewDisplaySettings settings) {
		this.displaySettings = settings;
		return true;
	}

	@Override
	public void destroy() {
		super.destroy();

		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	@CallSuper
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Converts pixels to whole dp rounded to nearest, e.g. 301px at density 2.0 gives 150.5 +
		// 0.5 = 151, matching the dp units of the hit box.
		float x = (int)(motionEvent.getX() / density + 0.5f);
		float y = (int)(motionEvent.getY() / density + 0.5f);

		final boolean bIsWithinHitBox = isWithinHitBox(x, y);

		EOSLog.OverlayInternal.VeryVerbose(overlayId + " onTouchEvent"
				+ ", isWithinHitBox: " + bIsWithinHitBox
				+ ", isEnabled: " + this.isEnabled()
				+ ", isClickable: " + this.isClickable()
				+ ", X: " + x
				+ ", Y: " + y
				+ ", Density: " + density);

		// Check if `this` is enabled and `this` is clickable
		if (bIsWithinHitBox && this.isEnabled() && this.isClickable()) {
			// Pass the original motionEvent if this is enabled and clickable
			return super.onTouchEvent(motionEvent);
		}

		return false;
	}

	@Override
	public boolean performClick() {
		EOSLog.OverlayInternal.VeryVerbose(overlayId + " performClick"
				+ ", isEnabled: " + this.isEnabled()
				+ ", isClickable: " + this.isClickable());

		// A view hidden by EOSOverlayBrowser.SetVisibility is disabled and unclickable, so its
		// clicks are refused here.
		if (this.isEnabled() && this.isClickable()) {
			// Call super if this is enabled and clickable
			return super.performClick();
		}

		return false;
	}
}
