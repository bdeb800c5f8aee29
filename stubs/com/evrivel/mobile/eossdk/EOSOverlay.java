// Stands in for the EOS SDK's overlay callbacks into its native library: here each report goes to
// Logcat, so the overlay's Java side runs without the native SDK.
package com.evrivel.mobile.eossdk;

import android.util.Log;

public final class EOSOverlay
{
	public enum BrowserStatus { BEGIN_LOAD, END_LOAD, LOAD_ERROR, CLOSED, CRASHED }

	private static final String TAG = "EOSOverlay";

	public static void OnBrowserStatusChange(long instanceId, long browserId, BrowserStatus status)
	{
		Log.i(TAG, "[" + instanceId + ":" + browserId + "] status " + status);
	}

	public static void OnLoadURL(long instanceId, long browserId, boolean success)
	{
		Log.i(TAG, "[" + instanceId + ":" + browserId + "] LoadURL " + (success ? "started" : "failed"));
	}

	public static void OnEvaluateJavascriptResult(long instanceId, long browserId, long requestId, String result)
	{
		Log.i(TAG, "[" + instanceId + ":" + browserId + "] script " + requestId + " result " + EOSLog.Redact(result));
	}

	public static void OnExecuteJavascriptFunction(long instanceId, long browserId, String json)
	{
		Log.i(TAG, "[" + instanceId + ":" + browserId + "] page call " + EOSLog.Redact(json));
	}
}
