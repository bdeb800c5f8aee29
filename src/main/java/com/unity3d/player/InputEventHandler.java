package com.unity3d.player;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Handles touch and input events for the floating Starlight button, implementing dragging,
 * snapping to screen edges, click handling, and automatic fade behavior.
 * Manages all user interaction with the Starlight interface components.
 */
public class InputEventHandler {

    private static final String TAG = "InputEventHandler";

    // Animation timing constants
    private static final long SNAP_ANIMATION_DURATION_MS = 200L;
    /**
     * The fade runnable lowers alpha to 0.3 over this duration. Snap and fade-in animations use
     * the 200 ms constant instead.
     */
    private static final long FADE_ANIMATION_DURATION_MS = 500L;

    // Button fade timing constants
    private static final int BUTTON_FADE_MENU_DELAY_MS = 3000;

    /**
     * The fade delay depends on what happened last: 1000 ms after a press, 3000 ms after a click
     * toggles the menu, and 5000 ms after setup.
     */
    private static final int BUTTON_FADE_RESUME_MS = 1000;
    private static final int BUTTON_FADE_DELAY_MS = 5000;

    // Click detection thresholds
    private static final int CLICK_THRESHOLD_MS = 150;

    /**
     * A release counts as a click only if it comes less than CLICK_THRESHOLD_MS after the press
     * and the finger moved less than this many pixels on each axis. Any other release snaps.
     */
    private static final int MOVE_THRESHOLD_PX = 10;

    // UI Components
    private final Button bepinexTabButton;
    private final Button unityTabButton;
    private final ImageButton starlightButton;
    private final LinearLayout starlightMenu;
    private final FrameLayout frameLayout;

    // Threading and lifecycle
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This runnable is posted on starlightButton rather than mainHandler, so it must be removed
     * through the button, as cleanup does.
     */
    private final Runnable buttonFadeRunnable;

    // Touch tracking state
    private float dy, dx;
    /**
     * dx and dy hold the view position minus the raw press point. startX and startY keep the raw
     * press point for the click test only.
     */
    private float startX, startY;
    private long downTime;

    /**
     * Creates a new input event handler with references to UI components.
     *
     * @param bepinexTabButton Button for BepInEx tab switching
     * @param unityTabButton Button for Unity tab switching
     * @param starlightButton Main floating toggle button
     * @param starlightMenu Menu container for expanded interface
     * @param frameLayout Parent container for position calculations
     */
    public InputEventHandler(Button bepinexTabButton, Button unityTabButton,
                             ImageButton starlightButton, LinearLayout starlightMenu,
                             FrameLayout frameLayout) {
        this.bepinexTabButton = bepinexTabButton;
        this.unityTabButton = unityTabButton;
        this.starlightButton = starlightButton;
        this.starlightMenu = starlightMenu;
        this.frameLayout = frameLayout;

        // Initialize fade animation runnable
        this.buttonFadeRunnable = () ->
                starlightButton.animate().alpha(0.3f).setDuration(FADE_ANIMATION_DURATION_MS).start();
    }

    /**
     * Handles button touch events to process dragging, clicking, and opacity animations.
     * Manages touch state transitions and automatic snap-to-edge behavior.
     *
     * @param view The view that was touched
     * @param event The motion event containing touch coordinates and action
     * @return true if the event was handled, false otherwise
     */
    private boolean handleButtonTouch(View view, MotionEvent event) {
        // Any other action returns false and leaves the position and the fade timer unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return handleActionDown(view, event);

            case MotionEvent.ACTION_MOVE:
                return handleActionMove(view, event);

            case MotionEvent.ACTION_UP:
                return handleActionUp(view, event);

            default:
                return false;
        }
    }

    /**
     * Handles ACTION_DOWN touch event by recording initial coordinates and timing
     * for proper click/drag detection.
     *
     * @param view The view being touched
     * @param event The motion event
     * @return true to continue handling the touch sequence
     */
    private boolean handleActionDown(View view, MotionEvent event) {
        // Calculate offset from touch point to view's top-left corner
        dy = view.getY() - event.getRawY();
        dx = view.getX() - event.getRawX();

        // Record initial touch coordinates for movement detection
        startX = event.getRawX();
        startY = event.getRawY();
        // Both timestamps come from the same clock, so only their difference matters.
        downTime = System.currentTimeMillis();

        // Immediately fade in button during touch interaction
        starlightButton.removeCallbacks(buttonFadeRunnable);
        starlightButton.animate().alpha(1.0f).setDuration(SNAP_ANIMATION_DURATION_MS).start();
        starlightButton.postDelayed(buttonFadeRunnable, BUTTON_FADE_RESUME_MS);

        return true;
    }

    /**
     * Handles ACTION_MOVE touch event by updating view position to follow finger.
     * Maintains the offset recorded during ACTION_DOWN for smooth dragging.
     *
     * @param view The view being dragged
     * @param event The motion event with current touch coordinates
     * @return true to continue handling the drag operation
     */
    private boolean handleActionMove(View view, MotionEvent event) {
        // Update view position based on touch movement with maintained offset
        view.setY(event.getRawY() + dy);
        // For example, a view at x=200 pressed at rawX=230 gives dx=-30. Moving to rawX=500 puts
        // the view at x=470, so the finger stays on the same spot of the button.
        view.setX(event.getRawX() + dx);
        return true;
    }

    /**
     * Handles ACTION_UP touch event by determining if the interaction was a click or drag.
     * Performs click action for short, small movements; otherwise snaps to nearest edge.
     *
     * @param view The view that was touched
     * @param event The motion event with final touch coordinates
     * @return true if the touch sequence was handled
     */
    private boolean handleActionUp(View view, MotionEvent event) {
        long upTime = System.currentTimeMillis();
        float deltaX = Math.abs(event.getRawX() - startX);
        float deltaY = Math.abs(event.getRawY() - startY);

        // Check if this was a quick tap with minimal movement (click detection)
        if ((upTime - downTime) < CLICK_THRESHOLD_MS &&
                deltaX < MOVE_THRESHOLD_PX &&
                deltaY < MOVE_THRESHOLD_PX) {
            // Trigger click action for short, small movements
            view.performClick();
            return true;
        } else {
            // Treat as drag operation and snap to nearest screen edge
            snapToNearestEdge(view);
            return true;
        }
    }

    /**
     * Sets up the primary button click listener to toggle menu visibility.
     * Button click switches between expanded menu and compact floating button states.
     */
    private void setupButtonClickListener() {
        // The touch listener returns true for ACTION_DOWN, so the button's own click detection
        // never sees the sequence. This listener is reached through performClick in
        // handleActionUp.
        starlightButton.setOnClickListener(v -> {
            // Toggle menu visibility based on current state
            if (starlightMenu.getVisibility() == View.GONE) {
                starlightMenu.setVisibility(View.VISIBLE);
            } else {
                starlightMenu.setVisibility(View.GONE);
            }

            // Reset fade timer to keep button visible after interaction
            starlightButton.removeCallbacks(buttonFadeRunnable);
            starlightButton.animate().alpha(1.0f).setDuration(SNAP_ANIMATION_DURATION_MS).start();
            starlightButton.postDelayed(buttonFadeRunnable, BUTTON_FADE_MENU_DELAY_MS);
        });
    }

    /**
     * Sets up touch listener for button dragging and movement functionality.
     * Delegates all touch event processing to the handleButtonTouch method.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupButtonDragListener() {
        starlightButton.setOnTouchListener((view, event) -> handleButtonTouch(view, event));
    }

    /**
     * Sets up tab button click listeners for runtime switching between BepInEx and Unity consoles.
     * Provides user control over which output stream is actively displayed.
     *
     * @param showBepInEx Runnable to execute when switching to BepInEx console
     * @param showUnity Runnable to execute when switching to Unity console
     */
    private void setupTabButtons(Runnable showBepInEx, Runnable showUnity) {
        // If either callback is null, neither tab gets a listener and both tabs keep whatever they
        // had.
        if (showBepInEx != null && showUnity != null) {
            bepinexTabButton.setOnClickListener(v -> showBepInEx.run());
            unityTabButton.setOnClickListener(v -> showUnity.run());
        }
    }

    /**
     * Snaps the view to the nearest screen edge with smooth animation.
     * Calculates distances to all edges and animates movement to the closest one.
     *
     * @param view The view to snap to the nearest edge
     */
    private void snapToNearestEdge(View view) {
        // Get the container's dimensions
        int screenWidth = frameLayout.getRight() - frameLayout.getLeft();
        int screenHeight = frameLayout.getBottom() - frameLayout.getTop();

        // Calculate distances to all screen edges
        float distanceLeft = view.getX();
        float distanceRight = screenWidth - (view.getX() + view.getWidth());
        float distanceTop = view.getY();
        float distanceBottom = screenHeight - (view.getY() + view.getHeight());

        // Find minimum distance to determine nearest edge
        float minDistance = Math.min(Math.min(distanceLeft, distanceRight),
                Math.min(distanceTop, distanceBottom));

        // Calculate target position based on nearest edge
        float nearestX = view.getX();
        float nearestY = view.getY();

        // Only one axis moves: the nearest edge decides whether X or Y changes, and the other
        // coordinate stays. Ties go to left, then right, top and bottom. For example, a container
        // 1080 wide and a view at x=900 with width 150 give distanceRight=30; if that is smallest,
        // x becomes 930.
        if (minDistance == distanceLeft) {
            nearestX = 0;
        } else if (minDistance == distanceRight) {
            nearestX = screenWidth - view.getWidth();
        } else if (minDistance == distanceTop) {
            nearestY = 0;
        } else if (minDistance == distanceBottom) {
            nearestY = screenHeight - view.getHeight();
        }

        // Animate smooth movement to nearest edge
        final float finalNearestX = nearestX;
        final float finalNearestY = nearestY;
        // The snap is posted through mainHandler, so cleanup can drop one that has not started
        // yet.
        mainHandler.post(() ->
                view.animate().x(finalNearestX).y(finalNearestY)
                        .withEndAction(() -> {
                            // Ensure final position is exact
                            view.setY(finalNearestY);
                            view.setX(finalNearestX);
                        })
                        .setDuration(SNAP_ANIMATION_DURATION_MS)
                        .start()
        );
    }

    /**
     * Cleans up resources and prevents memory leaks by clearing handler callbacks.
     * Should be called when the input handler is no longer needed.
     */
    public void cleanup() {
        starlightButton.removeCallbacks(buttonFadeRunnable);
        // Fades are posted on the button and snaps on mainHandler, so both removals are needed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Initializes all input components with the provided console switching callbacks.
     * Sets up drag functionality, click handling, tab switching, and automatic fade behavior.
     *
     * @param showBepInEx Runnable to execute when switching to BepInEx console tab
     * @param showUnity Runnable to execute when switching to Unity console tab
     */
    public void setupInputHandlers(Runnable showBepInEx, Runnable showUnity) {
        setupButtonDragListener();
        setupButtonClickListener();
        // After this, the button fades after 5000 ms unless it is touched first, and it is placed
        // at x=200 in its container.
        setupTabButtons(showBepInEx, showUnity);

        // Schedule initial fade animation after startup delay
        starlightButton.postDelayed(buttonFadeRunnable, BUTTON_FADE_DELAY_MS);

        // Set initial button position
        starlightButton.setX(200);
    }
}
