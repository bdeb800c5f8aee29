/*
 * Keeps a thread-safe registry of overlay browsers keyed by EOSOverlayId, plus a table that routes
 * JavaScript callback ids back to the browser that raised them. Every entry point may be called
 * from any thread. LoadURL, EndWebview, EvaluateJS and InvokeJavascriptCallback post their work to
 * the activity's UI thread as FutureTasks. Lookups and display-setting updates run on the caller's
 * thread. A JavaScript call arrives through OnExecuteJavascriptFunction, which records its
 * callback id before forwarding the JSON to EOSOverlay; InvokeJavascriptCallback later consumes
 * that record to pick the browser that gets the answer.
 */
package com.evrivel.mobile.eossdk;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

public final class EOSOverlayWidgetManager
{
	// A mapping of a JS callback Id to the OverlayId of the Browser that expects the callback so that it can be
	// executed on that Browser.
	private final ConcurrentHashMap<Long, EOSOverlayId> overlayIdsByCallbackId = new ConcurrentHashMap<>();

	/**
	 * Holds at most one browser per id; entries change only through RegisterBrowser and
	 * UnregisterBrowser.
	 */
	private final ConcurrentHashMap<EOSOverlayId, EOSOverlayBrowser> browsers = new ConcurrentHashMap<>();

	private final AtomicLong callbackIdCounter = new AtomicLong(); // used to uniquely identify callbacks sent to JS

	/**
	 * Runs on the UI thread, because it is reached only from the task that LoadURL posts. Any
	 * browser already registered under the id is ended and unregistered before the replacement is
	 * built on the current activity. If registration still fails because another browser claimed
	 * the id in between, the error is only logged and the new browser is returned anyway.
	 */
	private EOSOverlayBrowser createBrowser(EOSOverlayId id, String url, String referrer, EOSOverlayWebviewDisplaySettings settings) {
		EOSOverlayBrowser browser = FindBrowser(id);
		if (browser != null) {
			EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.NewBrowser, Received LoadURL request with browser already open. Closing existing browser, URL: " + EOSLog.Redact(url));
			browser.EndWebview(false);
			UnregisterBrowser(browser);
		}

		// Create and register a fresh browser for this id.
		browser = new EOSOverlayBrowser(EOSSDK.GetActivity(), id, referrer, settings);
		if (!RegisterBrowser(browser, id)) {
			EOSLog.Overlay.Error(id + " EOSOverlayWidgetManager.NewBrowser, Failed to create new Browser");
		}

		return browser;
	}

	@AnyThread
	public void EndWebview(EOSOverlayId id, long requestId) {
		// The task is posted without waiting, so the browser may still be registered when this
		// method returns.
		FutureTask<Void> task = new FutureTask<>(() -> {
			EOSOverlayBrowser browser = FindBrowser(id);
			if (browser == null) {
				EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.EndWebview, No such browser can be found");
			} else {
				browser.EndWebview(false);
				EOSOverlayWidgetManager.this.UnregisterBrowser(browser);
			}
			return null;
		});
		EOSSDK.GetActivity().runOnUiThread(task);
	}

	@AnyThread
	@Nullable
	public EOSOverlayWebviewDisplaySettings GetDisplaySettings(EOSOverlayId id) {
		EOSOverlayBrowser browser = FindBrowser(id);
		if (browser == null) {
			EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.GetDisplaySettings, No such browser can be found");
			return null;
		} else {
			return browser.GetDisplaySettings();
		}
	}

	@AnyThread
	public void EvaluateJS(EOSOverlayId id, long requestId, String code) {
		// The task's result is the Boolean from browser.EvaluateJS, or false for an unknown id;
		// the caller does not wait for it.
		FutureTask<Boolean> task = new FutureTask<>(() -> {
			EOSOverlayBrowser browser = EOSOverlayWidgetManager.this.FindBrowser(id);
			if (browser == null) {
				EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.EvaluateJS, Eval JS Failed because no such browser can be found, RequestId: " + requestId);
				return false;
			} else {
				return browser.EvaluateJS(requestId, true, code);
			}
		});
		EOSSDK.GetActivity().runOnUiThread(task);
	}

	@AnyThread
	public long GetNextJavascriptCallbackId() {
		// getAndIncrement hands out 0, 1, 2 and so on, and concurrent callers never receive the
		// same value.
		return callbackIdCounter.getAndIncrement();
	}

	@AnyThread
	@Nullable
	public EOSOverlayId RetrieveOverlayIdForCallback(long callbackId) {
		// remove makes each mapping one-shot: after StoreOverlayIdForCallback(id, 5), the first
		// retrieval of 5 returns id and the second returns null.
		return overlayIdsByCallbackId.remove(callbackId);
	}

	@AnyThread
	public boolean StoreOverlayIdForCallback(EOSOverlayId id, long callbackId) {
		// putIfAbsent keeps the first mapping; storing an already used callback id returns false
		// and leaves the earlier OverlayId in place.
		return overlayIdsByCallbackId.putIfAbsent(callbackId, id) == null;
	}

	@AnyThread
	public void InvokeJavascriptCallback(String code, long instanceId, long callbackId, boolean success) {
		FutureTask<Boolean> task = new FutureTask<>(() -> {
			// Retrieval removes the mapping before the instance check, so a call rejected for a
			// mismatched instanceId still uses it up.
			EOSOverlayId id = RetrieveOverlayIdForCallback(callbackId);
			if (id == null) {
				EOSLog.Overlay.Warning(EOSOverlayId.UnknownBrowserIdString(instanceId) + "EOSOverlayWidgetManager.InvokeJavascriptCallback, No such callback can be found, CallbackId: " + callbackId);
				return false;
			} else if (id.InstanceId != instanceId) {
				EOSLog.Overlay.Warning(EOSOverlayId.UnknownBrowserIdString(instanceId) + "EOSOverlayWidgetManager.InvokeJavascriptCallback, Mismatch between stored InstanceId and calling InstanceId, Stored OverlayId: " + id + ", CallbackId: " + callbackId);
				return false;
			}

			EOSOverlayBrowser browser = FindBrowser(id);
			if (browser == null) {
				EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.InvokeJavascriptCallback, No such browser can be found");
				return false;
			} else {
				return browser.InvokeJavascriptCallback(code, callbackId, success);
			}
		});
		EOSSDK.GetActivity().runOnUiThread(task);
	}

	@AnyThread
	public void OnExecuteJavascriptFunction(EOSOverlayId id, long callbackId, String json) {
		// The callbackId must be stored so the callback can later be invoked on the correct browser.
		if (!StoreOverlayIdForCallback(id, callbackId)) {
			// On a duplicate callback id the JSON is not forwarded, and the log carries a stack
			// trace of the calling path.
			EOSLog.Overlay.Error(id + " EOSOverlayWidgetManager.OnExecuteJavascriptFunction, StoreOverlayIdForCallback failed, CallbackId: " + callbackId + ", \n" + Log.getStackTraceString(new Exception()));
		} else {
			EOSOverlay.OnExecuteJavascriptFunction(id.InstanceId, id.BrowserId, json);
		}
	}

	@AnyThread
	@Nullable
	public EOSOverlayBrowser FindBrowser(EOSOverlayId id) {
		// Uses a ConcurrentHashMap lookup: an unregistered id returns null, and a null id throws
		// NullPointerException.
		return browsers.get(id);
	}

	@AnyThread
	public boolean RegisterBrowser(@NonNull EOSOverlayBrowser browser, EOSOverlayId id) {
		return browsers.putIfAbsent(id, browser) == null;
	}

	@AnyThread
	public boolean UnregisterBrowser(@NonNull EOSOverlayBrowser browser) {
		// Removal is keyed only by the browser's OverlayId, so whichever browser is registered
		// under that id is removed; false means none was.
		return browsers.remove(browser.OverlayId) != null;
	}

	// LoadURL opens a browser with the given url and display settings. An existing browser with that id
	// is closed and replaced by a new one.
	@AnyThread
	public void LoadURL(EOSOverlayId id, String url, String[] tokens, String referrer, @Nullable EOSOverlayWebviewDisplaySettings debugDisplaySettings) {
		if (debugDisplaySettings == null) {
			EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.LoadURL: no DisplaySettings, creating default ones instead");
		}

		// The fallback is chosen on the calling thread, and the same settings object goes to both
		// the browser's constructor and its LoadURL call.
		EOSOverlayWebviewDisplaySettings displaySettings = debugDisplaySettings != null ? debugDisplaySettings : new EOSOverlayWebviewDisplaySettings();

		FutureTask<Void> task = new FutureTask<>(() -> {
			EOSOverlayBrowser browser = createBrowser(id, url, referrer, displaySettings);
			browser.LoadURL(url, tokens, displaySettings);
			return null;
		});

		EOSSDK.GetActivity().runOnUiThread(task);
	}

	@AnyThread
	public boolean SetDisplaySettings(EOSOverlayId id, @Nullable EOSOverlayWebviewDisplaySettings displaySettings) {
		if (displaySettings == null) {
			EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.SetDisplaySettings: no DisplaySettings, creating default ones instead");
		}

		EOSOverlayWebviewDisplaySettings settings = displaySettings != null ? displaySettings : new EOSOverlayWebviewDisplaySettings();

		// Unlike LoadURL, this lookup and update run on the calling thread, and an unknown id
		// returns false.
		EOSOverlayBrowser browser = FindBrowser(id);
		if (browser == null) {
			EOSLog.Overlay.Warning(id + " EOSOverlayWidgetManager.SetDisplaySettings, No such browser can be found");
			return false;
		} else {
			browser.SetDisplaySettings(settings);
			return true;
		}
	}
}
