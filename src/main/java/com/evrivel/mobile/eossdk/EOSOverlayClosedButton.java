/*
 * Draws a shadowed X near the top right of a full-window view, lets the user drag it within
 * margins, and treats a short tap as closing the owning EOSOverlayBrowser through EndWebview.
 * onSizeChanged chooses origin offsets from the orientation. GetOriginX and GetOriginY add the
 * drag offset to them, and draw, IsTouchInside and onTouch all work from that origin.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Draggable close cross drawn near the top right of the Activity; tapping it closes the overlay browser
public class EOSOverlayClosedButton extends View implements View.OnTouchListener {
	final float sizeLarge = 25.0f;
	final float sizeMargin = 15.0f;
	final float strokeOffset = 2.0f;
	/**
	 * sizeSmall and sizeBig are dp distances converted by pixelsFromDp, while sizeMargin is
	 * subtracted as raw pixels.
	 */
	final float sizeSmall = 27.0f;
	final float sizeBig = 48.0f;
	float viewWidth = 0.0f;
	float originOffsetX = 0.0f;
	float originOffsetY = 0.0f;

	private EOSOverlayBrowser browser;
	private final Paint backgroundPaint;

	/**
	 * Screen position of ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	private float downRawX;
	private float downRawY;
	/**
	 * Offset of the cross from its default spot, reset to zero on every size change.
	 */
	private float dragX;
	private float dragY;
	/**
	 * The down position minus the current drag, so raw minus this offset yields the new drag value
	 * and the cross keeps its place under the finger.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	private final RectF bounds = new RectF();

	private final Paint crossPaint;
	private final Paint shadowPaint;
	private boolean dragging = false;

	public EOSOverlayClosedButton(final Context context, final ViewGroup viewGroup, final EOSOverlayBrowser browser) {
		super(context);
		this.browser = browser;

		this.backgroundPaint = new Paint();
		this.backgroundPaint.setColor(Color.argb(20, 20, 20, 20));

		this.crossPaint = new Paint();
		this.crossPaint.setColor(Color.WHITE);
		this.crossPaint.setStrokeWidth(5.0f);

		this.shadowPaint = new Paint();
		this.shadowPaint.setColor(Color.BLACK);
		this.shadowPaint.setStrokeWidth(10.0f);

		viewGroup.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		setOnTouchListener(this);

		hideCloseButton();

		setOutlineProvider(null);

		invalidate();
	}

	private void setLandscapeOffsets() {
		originOffsetX = pixelsFromDp(sizeBig);
		originOffsetY = pixelsFromDp(sizeSmall);
	}

	private void setPortraitOffsets() {
		originOffsetX = pixelsFromDp(sizeSmall);
		originOffsetY = pixelsFromDp(sizeBig);
	}

	/**
	 * Example: a 1080px-wide portrait view at density 2.75 gives originOffsetX 74.25, so the cross
	 * starts at 1080 - 74.25 - 15 = 990.75 plus dragX.
	 */
	public float GetOriginX() {
		return viewWidth - originOffsetX - sizeMargin + dragX;
	}

	public float GetOriginY() {
		return originOffsetY - sizeMargin + dragY;
	}

	/**
	 * The hit square spans from 7.5px left of and above the origin to 37.5px right of and below
	 * it, i.e. the 30px cross with 7.5px to spare on each side.
	 */
	public boolean IsTouchInside(float x, float y) {
		float top = GetOriginY();
		float right = GetOriginX();
		final RectF rectF = new RectF(right - 7.5f, top - 7.5f, right + 37.5f, top + 37.5f);

		return rectF.contains(x, y);
	}

	public void destroy() {
		setOnTouchListener(null);

		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Shadow lines are drawn before the cross so the white strokes sit on top; the closing
	 * invalidate requests another frame after every draw.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		final float top = GetOriginY();
		final float right = GetOriginX();

		// top-left <> bottom-right
		canvas.drawLine(right - strokeOffset, top - strokeOffset, right + strokeOffset + 30.0f,
				top + strokeOffset + 30.0f, shadowPaint);

		// bottom-left <> top-right
		canvas.drawLine(right - strokeOffset, top + strokeOffset + 30.0f, right + strokeOffset + 30.0f,
				top - strokeOffset, shadowPaint);

		// top-left <> bottom-right
		canvas.drawLine(right, top, right + 30.0f, top + 30.0f, crossPaint);

		// bottom-left <> top-right
		canvas.drawLine(right, top + 30.0f, right + 30.0f, top, crossPaint);

		invalidate();
	}

	public void hideCloseButton() {
		setVisibility(View.GONE);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Resetting the drag puts the cross back in its default corner after any resize.
		dragX = 0.0f;
		dragY = 0.0f;
		bounds.set(0, 0, w, h);
		viewWidth = bounds.width();

		// Offsets change only on the first size, chosen by aspect ratio, or on a swap where one
		// side shrinks and the other grows (e.g. 2400x1080 to 1080x2400 selects portrait); other
		// resizes keep them.
		if (oldw == 0 && oldh == 0) {
			// Initial sizes, assuming landscape or portrait by ratio
			if (w > h) {
				setLandscapeOffsets();
			} else {
				setPortraitOffsets();
			}
		} else if (w < oldw && h > oldh) {
			// Previously landscape, offsets need to swap when screen orientation changed to portrait
			setPortraitOffsets();
		} else if (w > oldw && h < oldh) {
			// Previously portrait, offsets need to swap when screen orientation changed to landsape
			setLandscapeOffsets();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean bInside = IsTouchInside(motionEvent.getRawX(), motionEvent.getRawY());

		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = motionEvent.getRawX();
				downRawY = motionEvent.getRawY();
				touchOffsetX = downRawX - dragX;
				touchOffsetY = downRawY - dragY;
				// Returning bInside on ACTION_DOWN leaves touches outside the cross unconsumed, so
				// they reach the views below.
				if (bInside) {
					dragging = true;
				}
				return bInside;
			case MotionEvent.ACTION_MOVE:
				final ViewGroup.MarginLayoutParams outerParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				final float currentX = GetOriginX() - dragX;
				final float currentY = GetOriginY() - dragY;
				final float moveX = motionEvent.getRawX() - touchOffsetX;
				final float moveY = motionEvent.getRawY() - touchOffsetY;

				float left = currentX + moveX;
				float top = currentY + moveY;
				float right = view.getWidth() - outerParams.rightMargin - 45.0f;
				float bottom = view.getHeight() - outerParams.bottomMargin - 45.0f;

				// A move is accepted only if the new origin stays more than 30px inside the left
				// and top margins and more than 45px inside the right and bottom; otherwise the
				// drag keeps its last value and the cross stops at the edge.
				if (left > outerParams.leftMargin + 30.0f &&
						left < right &&
						top > outerParams.topMargin + 30.0f &&
						top < bottom) {
					dragX = moveX;
					dragY = moveY;
				}

				return true;
			case MotionEvent.ACTION_UP:
				// Distance from the down position; movement of 10px or more on either axis is
				// consumed as a drag without closing.
				final float upDifW = motionEvent.getRawX() - downRawX;
				final float upDifH = motionEvent.getRawY() - downRawY;

				dragging = false;

				// If drag distance is less than 10px consider it a "click" instead
				if (Math.abs(upDifW) < 10 && Math.abs(upDifH) < 10) {
					return performClick();
				}

				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean performClick() {
		// Ends the browser as a normal close, not a crash, before running the base click handling.
		browser.EndWebview(false);
		return super.performClick();
	}

	// Returns pixels from density independent pixels
	public float pixelsFromDp(float f) {
		return getContext().getResources().getDisplayMetrics().density * f;
	}

	public void showCloseButton() {
		setVisibility(View.VISIBLE);
	}

}
