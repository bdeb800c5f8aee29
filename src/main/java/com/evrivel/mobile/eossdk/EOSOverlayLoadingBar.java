package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Internal class to draw a progress bar at top of Activity while waiting for content page load
public class EOSOverlayLoadingBar extends View {
	/**
	 * Measured in pixels per second and not scaled by density.
	 */
	private static float speed = 612.0f;
	private long lastFrameTime = 0;

	private final RectF bounds = new RectF();

	private float barStart = 0.0f;
	private float barEnd = 0.0f;

	private final Paint paint;

	public EOSOverlayLoadingBar(final Context context, final ViewGroup viewGroup) {
		super(context);

		paint = new Paint();
		paint.setARGB(255, 0, 140, 255);

		float dpi = context.getResources().getDisplayMetrics().density;

		// The height is 4 dp rounded up, e.g. 11 px at density 2.625.
		viewGroup.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(4.0f * dpi)));

		hideLoadingBar();

		invalidate();
	}

	private void resetAnimation() {
		// Restarting the clock keeps the first frame after showing from jumping ahead by the time
		// spent hidden.
		lastFrameTime = SystemClock.uptimeMillis();
		barStart = 0.0f;
		barEnd = 0.0f;
	}

	/**
	 * Example for width 1000: the end grows at 612 px/s until it reaches 500. After that the start
	 * moves at 918 px/s while the end is capped at 1000, and the bar restarts once the start
	 * reaches the end. With zero width, the else branch resets both ends to zero on every frame.
	 */
	private void advance(float timeSeconds) {
		final float travel = timeSeconds * speed;
		if (barEnd < bounds.width() / 2) {
			// The bar is growing from left to right
			barEnd += travel;

			if (barEnd > bounds.width() / 2) {
				// Bar end has reached center, transition into shrinking
				barStart += (barEnd - bounds.width() / 2) * 1.5f;
			}
		} else {
			// The bar is shrinking from left to right
			barEnd = Float.min(bounds.width(), barEnd + travel);
			barStart = Float.min(bounds.width(), barStart + travel * 1.5f);

			if (barStart >= bounds.width() - 0.5) {
				// Bar start has reached end of progress bar, reset to start
				barStart = 0.0f;
				barEnd = 0.0f;
			}
		}
	}

	public void destroy() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		final long now = SystemClock.uptimeMillis();
		final long timeDelta = now - lastFrameTime;
		final float timeDeltaSeconds = timeDelta / 1000.0f;

		lastFrameTime = now;

		advance(timeDeltaSeconds);

		canvas.drawRect(barStart, 0, barEnd, bounds.height(), paint);

		// Requests the next frame, so the bar keeps animating while it is visible.
		invalidate();
	}

	public void hideLoadingBar() {
		setVisibility(View.GONE);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		bounds.set(0, 0, w, h);
		resetAnimation();
	}

	public void showLoadingBar() {
		resetAnimation();
		setVisibility(View.VISIBLE);
	}
}
