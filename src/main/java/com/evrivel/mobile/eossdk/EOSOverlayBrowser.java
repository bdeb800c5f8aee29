/*
 * Hosts one overlay web page in a full-window WebView attached to the Activity's root view, with a
 * background, a top loading bar and a draggable close button in the same view group. The
 * constructor builds these views and queues the initial script. LoadURL then replaces the cookies,
 * applies display settings and loads the page. Scripts sent to EvaluateJS before the WebViewClient
 * reports onPageStarted are held in queuedJavascript and replayed in order once it does.
 * EndWebview removes every view and reports CLOSED or CRASHED to EOSOverlay, after which the
 * methods that check webView return false or report failure.
 */
package com.evrivel.mobile.eossdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class EOSOverlayBrowser implements EOSOverlayWebViewClientDelegate {
	@NonNull
	public final EOSOverlayId OverlayId;

	private EOSOverlayWebView webView;
	private EOSOverlayClosedButton closeButton;
	private EOSOverlayLoadingBar loadingBar;
	private EOSOverlayBackground background;
	/**
	 * Stays false until the first onPageStarted; while false, EvaluateJS queues scripts instead of
	 * running them.
	 */
	private boolean readyToEvaluate;
	/**
	 * Holds EOSOverlayQueuedEvaluateJavascript entries in call order, and the first is the
	 * constructor's script with request id 0.
	 */
	private final ArrayList queuedJavascript = new ArrayList();
	/**
	 * Holds the latest settings given to SetDisplaySettings, starting from a default instance, so
	 * GetDisplaySettings can read them from any thread while view changes happen on the UI thread.
	 */
	private final AtomicReference displaySettings = new AtomicReference(new EOSOverlayWebviewDisplaySettings());
	/**
	 * Set only from bIsVisible in LoadURL, where it decides whether the loading bar is shown;
	 * SetDisplaySettings does not update it.
	 */
	private boolean isVisible = false;

	/**
	 * Looks up the platform "dimen" resource for the navigation bar, taking the landscape variant
	 * for any non-portrait orientation, and returns 0 when no such resource exists (identifier 0).
	 */
	private int getNavigationBarHeight(Context context, int orientation) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(
				orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape",
				"dimen", "android");
		if (id > 0) {
			return resources.getDimensionPixelSize(id);
		}
		return 0;
	}

	/**
	 * Must run on the UI thread because it creates views and adds them to the root view; the add
	 * order (background, WebView, loading bar, close button) sets the initial stacking among
	 * siblings.
	 */
	@UiThread
	@SuppressLint("SetJavaScriptEnabled")
	public EOSOverlayBrowser(@NonNull final Activity activity, @NonNull EOSOverlayId overlayId, @NonNull String javascript, @Nullable EOSOverlayWebviewDisplaySettings initialDisplaySettings) {
		EOSLog.OverlayInternal.VeryVerbose(overlayId + " EOSOverlayBrowser() (Data), JavaScript: " + EOSLog.Redact(javascript));

		OverlayId = overlayId;
		// Queued with request id 0 and no result wanted, so it runs on the first onPageStarted
		// ahead of any script queued later.
		queuedJavascript.add(new EOSOverlayQueuedEvaluateJavascript(0, false, javascript));

		// Uses the window's root view rather than the content frame, so the overlay views become
		// siblings of the app's content instead of children of it.
		final ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();

		this.background = new EOSOverlayBackground(activity, viewGroup);

		WebView.setWebContentsDebuggingEnabled(false);

		webView = new EOSOverlayWebView(activity, overlayId);
		// Exposes EOSOverlayJavascriptInterface to page scripts under the global name eosBridgeJs.
		webView.addJavascriptInterface(new EOSOverlayJavascriptInterface(overlayId), "eosBridgeJs");
		webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(activity) + String.format(" %s", EOSSDK.EOSUserAgent));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new EOSOverlayWebChromeClient(overlayId));
		webView.setWebViewClient(new EOSOverlayWebViewClient(overlayId, this));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setDomStorageEnabled(true);

		// A null outline provider removes the elevation shadow that the setZ calls in
		// SetDisplaySettings would otherwise draw.
		webView.setOutlineProvider(null);

		// Starts hidden and non-interactive until SetDisplaySettings receives bIsVisible.
		SetVisibility(webView, false);

		viewGroup.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// The insets listener is installed only when safe-area mode is requested here; later
		// settings changes neither add nor remove it.
		if (initialDisplaySettings != null && initialDisplaySettings.bUseSafeArea) {
			// Turns system window insets into margins so the page is kept clear of system bars; in
			// portrait the bottom margin is raised to at least the navigation bar height, e.g.
			// insets.bottom 0 with a 126px bar gives a 126px margin.
			androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(webView, (view, windowInsets) -> {
				androidx.core.graphics.Insets insets = windowInsets.getSystemWindowInsets();

				ViewGroup.MarginLayoutParams outerParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				outerParams.topMargin = insets.top;
				outerParams.bottomMargin = insets.bottom;
				outerParams.leftMargin = insets.left;
				outerParams.rightMargin = insets.right;

				Configuration config = activity.getResources().getConfiguration();
				int orientation = config.orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					final int navHeight = getNavigationBarHeight(activity, orientation);
					outerParams.bottomMargin = Math.max(outerParams.bottomMargin, navHeight);
				}

				view.setLayoutParams(outerParams);

				return windowInsets;
			});
		}

		webView.invalidate();

		loadingBar = new EOSOverlayLoadingBar(activity, viewGroup);
		// Moves the loading bar to the end of the child order so it draws above the WebView and
		// background.
		loadingBar.bringToFront();

		// A failure here is only logged and leaves closeButton null, which every later use checks
		// for.
		try {
			closeButton = new EOSOverlayClosedButton(activity, viewGroup, this);
		} catch (Exception e) {
			EOSLog.Overlay.Error(overlayId + " EOSOverlayBrowser close button error " + e);
		}
	}

	/**
	 * Returns false without reporting when already ended, so repeated calls send no second status.
	 */
	@UiThread
	public boolean EndWebview(boolean bCrashed) {
		if (webView == null) {
			EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.EndWebview, WebView already removed");
			return false;
		}

		// loadingBar and background need no null check here: both are created in the constructor
		// and cleared only in this method, after the webView guard above.
		loadingBar.destroy();
		loadingBar = null;

		if (closeButton != null) {
			closeButton.destroy();
			closeButton = null;
		}

		background.destroy();
		background = null;

		// EOSOverlayWebView.destroy also detaches the view from its parent.
		webView.destroy();
		webView = null;

		EOSLog.Overlay.Log(OverlayId + " EOSOverlayBrowser.EndWebview, bCrashed:" + bCrashed);
		EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, bCrashed ? EOSOverlay.BrowserStatus.CRASHED : EOSOverlay.BrowserStatus.CLOSED);

		return true;
	}

	/**
	 * Returns true when the script is run or queued and false only when the WebView is gone; a
	 * result goes back through EOSOverlay.OnEvaluateJavascriptResult only when bWantsResult is
	 * set.
	 */
	@UiThread
	public boolean EvaluateJS(final long requestId, final boolean bWantsResult, final String javascript) {
		EOSLog.OverlayInternal.VeryVerbose(
				this.OverlayId
						+ " EOSOverlayBrowser.EvaluateJS"
						+ ", RequestId: "
						+ requestId
						+ ", bWantsResult: "
						+ bWantsResult
						+ ", bReadyToEvaluateJavascript: "
						+ this.readyToEvaluate
						+ ", Javascript: "
						+ EOSLog.Redact(javascript));

		if (webView == null) {
			EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.EvaluateJS, No Browser" + ", RequestId: " + requestId + ", bWantsResult: " + bWantsResult);
			return false;
		}

		// Before the page has started, the request is queued and replayed by onPageStarted with
		// its original requestId and bWantsResult.
		if (!readyToEvaluate) {
			queuedJavascript.add(new EOSOverlayQueuedEvaluateJavascript(requestId, bWantsResult, javascript));
			return true;
		}

		// evalOutput is the WebView's JSON-encoded result string; requestId travels with it so the
		// caller can match the reply.
		webView.evaluateJavascript(javascript, (String evalOutput) -> {
			EOSLog.OverlayInternal.VeryVerbose(
					EOSOverlayBrowser.this.OverlayId
							+ " EOSOverlayBrowser.EvaluateJS (Completed)"
							+ ", RequestId: "
							+ requestId
							+ ", bWantsResult: "
							+ bWantsResult
							+ ", EvalOutput: "
							+ EOSLog.Redact(evalOutput));

			if (bWantsResult) {
				EOSOverlay.OnEvaluateJavascriptResult(
						EOSOverlayBrowser.this.OverlayId.InstanceId,
						EOSOverlayBrowser.this.OverlayId.BrowserId,
						requestId,
						evalOutput);
			}
		});
		return true;
	}

	@AnyThread
	@NonNull
	public EOSOverlayWebviewDisplaySettings GetDisplaySettings() {
		return (EOSOverlayWebviewDisplaySettings) displaySettings.get();
	}

	/**
	 * Resolves a page-side promise by calling window.__eos_detail__.resolveBridgePromise with an
	 * object holding callbackId, isSuccess and arguments. webdata is inserted as raw text, so it
	 * must already be a valid JavaScript value. The call goes through EvaluateJS with request id
	 * -1 and no result, so it is queued if the page has not started.
	 */
	@UiThread
	public boolean InvokeJavascriptCallback(String webdata, long callbackID, boolean isSuccess) {
		EOSLog.OverlayInternal.VeryVerbose(
				this.OverlayId
						+ " EOSOverlayBrowser.InvokeJavascriptCallback, CallbackId: "
						+ callbackID
						+ ", IsSuccess: "
						+ isSuccess
						+ ", ArgumentsString: "
						+ EOSLog.Redact(webdata));

		if (webView == null) {
			EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.InvokeJavascriptCallback (No WebView), CallbackId: " + callbackID);
			return false;
		}

		JSONObject extra = new JSONObject();
		try {
			extra.put("callbackId", callbackID);
			extra.put("isSuccess", isSuccess);

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder
					.append("window.__eos_detail__.resolveBridgePromise( ")
					.append(extra);
			// Removes the closing brace of the serialized object so the arguments field lands
			// inside it; e.g. with webdata [1] the object text loses its trailing }, gains
			// ,"arguments":[1]} and the call is closed by the final ).
			stringBuilder
					.deleteCharAt(stringBuilder.length() - 1);
			stringBuilder
					.append(",\"arguments\":")
					.append(webdata)
					.append("}")
					.append(")");
			return EvaluateJS(-1, false, stringBuilder.toString());
		} catch (JSONException e) {
			EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.InvokeJavascriptCallback, JSONObject error: " + EOSLog.Redact(e.toString()));
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs an asynchronous chain: it clears all cookies, sets the given cookies for url, then
	 * applies settings and loads the page. Each failure reports OnLoadURL false. On success,
	 * OnLoadURL true is sent before loadUrl is called.
	 */
	@UiThread
	public void LoadURL(@NonNull final String url, @NonNull final String[] cookies, @NonNull final EOSOverlayWebviewDisplaySettings initialDisplaySettings) {
		EOSLog.Overlay.Log(OverlayId + " EOSOverlayBrowser.LoadURL");
		EOSLog.OverlayInternal.VeryVerbose(
				OverlayId + " EOSOverlayBrowser.LoadURL (Data)" + ", URL: " + EOSLog.Redact(url) + ", Cookies: " + EOSLog.Redact(Arrays.toString(cookies)));

		EOSCookies.RemoveAllCookies((bRemoveAllCookies) -> {
			if (!bRemoveAllCookies) {
				EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.LoadURL, RemoveAllCookies failed");
				EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, false);
				return;
			}
			EOSCookies.SetCookies(url, Arrays.asList(cookies), (bSetCookies) -> {
				if (bSetCookies) {
					// Checked inside the last callback because EndWebview may have run while the
					// cookie work was pending.
					if (webView == null) {
						EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.LoadURL, WebView no longer exists");
						EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, false);
						return;
					}

					// Stores the settings and schedules the view updates before the load starts.
					SetDisplaySettings(initialDisplaySettings);

					isVisible = initialDisplaySettings.bIsVisible;

					EOSLog.OverlayInternal.Log(OverlayId + " EOSOverlayBrowser.LoadURL, OnLoadURL");
					EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, true);

					webView.loadUrl(url);

					// The loading bar is shown only for visible overlays, and onPageFinished hides
					// it again.
					if (loadingBar != null && isVisible) {
						loadingBar.showLoadingBar();
					}
					if (closeButton != null) {
						// The close button starts GONE from its constructor, so it stays hidden
						// unless the settings ask for it.
						if (GetDisplaySettings().bHasCloseButton) {
							closeButton.showCloseButton();
						}
					}

					if (background != null) {
						if (GetDisplaySettings().bHasDarkenedBackground) {
							background.showBackground();
						}
					}
				} else {
					EOSLog.Overlay.Error(OverlayId + " EOSOverlayBrowser.LoadURL, SetCookies failed");
					EOSOverlay.OnLoadURL(OverlayId.InstanceId, OverlayId.BrowserId, false);
				}
			});
		});
	}

	/**
	 * Stores the settings at once so GetDisplaySettings sees them on any thread, then posts the
	 * view updates to the UI thread of EOSSDK.GetActivity().
	 */
	@AnyThread
	public void SetDisplaySettings(@NonNull EOSOverlayWebviewDisplaySettings newDisplaySettings) {
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.SetDisplaySettings: " + newDisplaySettings);
		displaySettings.set(newDisplaySettings);
		FutureTask task = new FutureTask(() -> {
			if (webView == null) {
				EOSLog.Overlay.Warning(OverlayId + " EOSOverlayBrowser.SetDisplaySettings (No WebView)");
				return false;
			}

			SetVisibility(webView, newDisplaySettings.bIsVisible);

			// Moving the WebView and then the button to the end of the child order keeps the
			// button above the page among siblings of equal Z.
			if (newDisplaySettings.bIsVisible) {
				webView.bringToFront();
				if (closeButton != null) {
					closeButton.bringToFront();
				}
			}

			androidx.core.view.ViewCompat.setZ(webView, newDisplaySettings.ZIndex);
			if (closeButton != null) {
				// Higher ZIndex to ensure it always renders above the webview
				androidx.core.view.ViewCompat.setZ(closeButton, newDisplaySettings.ZIndex + 0.1f);
			}

			// Hands the settings to the WebView, whose touch filtering reads the hit box from
			// them.
			return webView.SetDisplaySettings(newDisplaySettings);
		});
		EOSSDK.GetActivity().runOnUiThread(task);
	}

	/**
	 * Ties visibility to interactivity: hidden views use INVISIBLE, which keeps their layout, and
	 * are made unclickable, unfocusable and disabled. EOSOverlayWebView.onTouchEvent checks
	 * isEnabled and isClickable, so a hidden WebView ignores touches.
	 */
	@UiThread
	public void SetVisibility(View anyView, boolean isVisible) {
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.SetVisibility:" + isVisible);
		if (isVisible) {
			anyView.setVisibility(View.VISIBLE);
			anyView.setClickable(true);
			anyView.setFocusable(true);
			anyView.setEnabled(true);
			anyView.setFocusableInTouchMode(true);
		} else {
			anyView.setVisibility(View.INVISIBLE);
			anyView.setClickable(false);
			anyView.setFocusable(false);
			anyView.setEnabled(false);
			anyView.setFocusableInTouchMode(false);
		}
	}

	// EOSOverlayWebViewClientDelegate

	@Override
	@UiThread
	public void onPageFinished() {
		// loadingBar is null after EndWebview.
		if (loadingBar != null) {
			loadingBar.hideLoadingBar();
		}
	}

	@Override
	@UiThread
	public void onPageStarted() {
		// Only the first page start drains the queue. Because readyToEvaluate is already true,
		// each EvaluateJS call runs its script instead of adding it back, so the list is not
		// changed during iteration.
		if (!readyToEvaluate) {
			readyToEvaluate = true;
			Iterator iterator = queuedJavascript.iterator();

			while (iterator.hasNext()) {
				EOSOverlayQueuedEvaluateJavascript queuedJs = (EOSOverlayQueuedEvaluateJavascript) iterator.next();
				final long requestId = queuedJs.RequestId;
				final boolean bWantsResult = queuedJs.bWantsResult;
				final String javascript = queuedJs.Javascript;
				EvaluateJS(requestId, bWantsResult, javascript);
			}

			// Cleared after the loop rather than by removing entries inside it.
			queuedJavascript.clear();
		}
	}

	@Override
	@UiThread
	public void onRenderProcessGone() {
		// A lost render process ends the overlay and reports CRASHED.
		EndWebview(true);
	}
}
