/*
 * Builds and drives the activity's main screen: a loading overlay with a progress bar, a count
 * text and a rotating spinner, plus two log panes that each pair a LogBuffer with a LogAdapter.
 * initializeLayout must run first, since it sets the content view, looks up the views and creates
 * the buffers and adapters; before then the guarded public methods do nothing. Methods that may be
 * called from other threads post their view changes through runOnUiThread. New log lines go into a
 * buffer, then the whole buffer is pushed to the adapter and the pane scrolls to its last row.
 */
package com.unity3d.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class UILayoutManager {
    private static final long LOADING_SPINNER_DURATION_MS = 1000;

    /**
     * Written only inside UI-thread runnables, so increments and resets apply in the order they
     * were posted.
     */
    public int totalCount = 0;
    public int currentCount = 0;
    public FrameLayout frameLayout;
    public FrameLayout unityContainer;
    public ConstraintLayout loadingLayout;
    public TextView loadingText;
    public TextView countText;
    public ProgressBar loadingBar;
    public ProgressBar loadingSpinner;
    public ImageButton starlightButton;
    public LinearLayout starlightMenu;
    public Button bepinexTabButton;
    public Button unityTabButton;
    public RecyclerView starlightLogRecyclerView;
    public RecyclerView unityLogRecyclerView;
    public LogAdapter starlightLogAdapter;
    public LogAdapter unityLogAdapter;
    public Button quitButton;
    private final Activity activity;
    private LogBuffer starlightLogBuffer;
    private LogBuffer unityLogBuffer;
    private ObjectAnimator loadingAnimator;

    public UILayoutManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run after setContentView; loadingText is used without a null check, so a layout without
     * loading_text would throw here.
     */
    private void findAllViewReferences() {
        frameLayout = activity.findViewById(R.id.main_container);
        unityContainer = activity.findViewById(R.id.unity_player_container);
        loadingLayout = activity.findViewById(R.id.loading_view);
        loadingText = activity.findViewById(R.id.loading_text);
        countText = activity.findViewById(R.id.loading_count);
        loadingBar = activity.findViewById(R.id.loading_bar);
        loadingSpinner = activity.findViewById(R.id.loading_spinner);
        starlightButton = activity.findViewById(R.id.button_overlay);
        starlightMenu = activity.findViewById(R.id.starlight_menu);
        bepinexTabButton = activity.findViewById(R.id.bepinex_button);
        unityTabButton = activity.findViewById(R.id.unity_button);
        starlightLogRecyclerView = activity.findViewById(R.id.bepinex_log_recycler);
        unityLogRecyclerView = activity.findViewById(R.id.unity_log_recycler);
        quitButton = activity.findViewById(R.id.quit_button);
        
        loadingText.setText(activity.getString(R.string.loading));
    }
    
    private void setupRecyclerViews() {
        // Each pane gets its own buffer and adapter; the append methods rebuild the adapter from
        // the full buffer contents each time.
        starlightLogBuffer = new LogBuffer();
        starlightLogAdapter = new LogAdapter();
        starlightLogRecyclerView.setAdapter(starlightLogAdapter);
        starlightLogRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // False because the list grows as lines arrive, so adapter changes may change the view's
        // size.
        starlightLogRecyclerView.setHasFixedSize(false);
        
        unityLogBuffer = new LogBuffer();
        unityLogAdapter = new LogAdapter();
        unityLogRecyclerView.setAdapter(unityLogAdapter);
        unityLogRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        unityLogRecyclerView.setHasFixedSize(false);
    }
    
    private void startLoadingAnimation() {
        if (loadingSpinner != null) {
            // Stopping first keeps repeated show calls from leaving an earlier infinite animator
            // running.
            stopLoadingAnimation();
            // One full turn per second, repeated without end; the interpolator eases each turn, so
            // speed rises and falls within every rotation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(loadingSpinner, "rotation", 0f, 360f);
            animator.setDuration(LOADING_SPINNER_DURATION_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            loadingAnimator = animator;
            animator.start();
        }
    }
    
    private void stopLoadingAnimation() {
        if (loadingSpinner != null) {
            // clearAnimation only removes view animations; the property animator has to be
            // cancelled on its own.
            loadingSpinner.clearAnimation();
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
                loadingAnimator = null;
            }
        }
    }

    public void appendStarlightLog(String line) {
        if (starlightLogAdapter != null) {
            // The line is added on the calling thread, while the adapter update and scroll are
            // posted to the UI thread.
            starlightLogBuffer.add(new LogEntry(line));
            activity.runOnUiThread(() -> {
                starlightLogAdapter.updateEntries(starlightLogBuffer.getEntries());
                scrollStarlightLogToBottom();
            });
        }
    }
    
    public void appendUnityLog(String line) {
        if (unityLogAdapter != null) {
            unityLogBuffer.add(new LogEntry(line));
            activity.runOnUiThread(() -> {
                unityLogAdapter.updateEntries(unityLogBuffer.getEntries());
                scrollUnityLogToBottom();
            });
        }
    }
    
    /**
     * The counter is changed inside the UI runnable: with total 5, three calls show "3 / 5" and a
     * bar at 3 of 5.
     */
    public void incrementLoadingProgress() {
        if (loadingBar != null) {
            activity.runOnUiThread(() -> {
                currentCount++;
                loadingBar.setProgress(currentCount);
                if (countText != null) {
                    countText.setText(currentCount + " / " + totalCount);
                }
                if (loadingSpinner != null) {
                    // Forces the spinner to redraw and re-measure after the progress change.
                    loadingSpinner.invalidate();
                    loadingSpinner.requestLayout();
                }
            });
        }
    }
    
    public void initializeLayout() {
        activity.setContentView(R.layout.main_layout);
        
        findAllViewReferences();
        setupRecyclerViews();
    }
    
    /**
     * Sets the maximum before resetting progress to 0 and shows "0 / total"; it does nothing if
     * the layout has not been built.
     */
    public void initializeLoadingProgress(int total) {
        if (loadingBar != null) {
            activity.runOnUiThread(() -> {
                totalCount = total;
                currentCount = 0;
                loadingBar.setMax(total);
                loadingBar.setProgress(0);
                if (countText != null) {
                    countText.setText("0 / " + total);
                }
            });
        }
    }

    public void scrollStarlightLogToBottom() {
        // The empty check avoids scrolling to position -1.
        if (starlightLogRecyclerView != null && starlightLogAdapter != null && starlightLogAdapter.getItemCount() > 0) {
            starlightLogRecyclerView.scrollToPosition(starlightLogAdapter.getItemCount() - 1);
        }
    }

    public void scrollUnityLogToBottom() {
        if (unityLogRecyclerView != null && unityLogAdapter != null && unityLogAdapter.getItemCount() > 0) {
            unityLogRecyclerView.scrollToPosition(unityLogAdapter.getItemCount() - 1);
        }
    }
    public void setLoadingMessage(String message) {
        if (loadingText != null) {
            activity.runOnUiThread(() -> {
                // The message is formatted into the loading_fmt string resource before being
                // shown.
                String text = activity.getString(R.string.loading_fmt, message);
                loadingText.setText(text);
            });
        }
    }
    
    /**
     * Only shows the button container; passing false changes nothing.
     */
    public void setUIControlsVisible(boolean visible) {
        if (visible) {
            View btn_container = activity.findViewById(R.id.button_container);
            if (btn_container != null) {
                btn_container.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showLoadingScreen(boolean show) {
        if (loadingLayout != null) {
            activity.runOnUiThread(() -> {
                // Showing starts the spinner and hiding removes the layout from layout passes and
                // cancels the animator, so it does not keep running while hidden.
                if (show) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    startLoadingAnimation();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    stopLoadingAnimation();
                }
            });
        }
    }
}
