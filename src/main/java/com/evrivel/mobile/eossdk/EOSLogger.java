/*
 * A logger bound to one category hands each message to the native Log first. It falls back to
 * Android logcat only when that call returns false and the category is EOS or OVERLAY. Each public
 * method just fixes the level.
 */
package com.evrivel.mobile.eossdk;

import android.util.Log;

import androidx.annotation.AnyThread;

public final class EOSLogger {
	final EOSLog.Category category;
	private final boolean logsToLogcat;

	public EOSLogger(EOSLog.Category category) {
		this.category = category;
		// Internal categories never reach logcat and depend entirely on the native call.
		this.logsToLogcat = category == EOSLog.Category.OVERLAY || category == EOSLog.Category.EOS;
	}

	private static String categoryTag(EOSLog.Category category) {
		switch (category) {
			case EOS:
				return "LogEos";
			case EOS_INTERNAL:
				return "LogEosInternal";
			case OVERLAY:
				return "LogEosOverlay";
			case OVERLAY_INTERNAL:
				return "LogOverlayInternal";
			default:
				return "LogEosUnknown";
		}
	}

	public static native boolean Log(EOSLog.Category category, EOSLog.Level level, String message);

	private void logToLogcat(EOSLog.Level level, String message) {
		if (Log(this.category, level, message)) {
			return;
		}
		else if (!this.logsToLogcat) {
			return;
		}

		// For example, Warning("x") on category EOS, with the native call returning false, gives
		// Log.w("EOSSDK", "LogEos: x").
		final String fullMessage = categoryTag(this.category) + ": " + message;

		// ERROR, FATAL and any unlisted level go to error, DISPLAY and LOG to info, VERBOSE to
		// debug and VERY_VERBOSE to verbose.
		switch (level) {
			case ERROR:
			case FATAL:
			default:
				Log.e("EOSSDK", fullMessage);
				break;
			case WARNING:
				Log.w("EOSSDK", fullMessage);
				break;
			case DISPLAY:
			case LOG:
				Log.i("EOSSDK", fullMessage);
				break;
			case VERBOSE:
				Log.d("EOSSDK", fullMessage);
				break;
			case VERY_VERBOSE:
                Log.v("EOSSDK", fullMessage);
                break;
		}
	}

	@AnyThread
	public void Display(String message) {
		this.logToLogcat(EOSLog.Level.DISPLAY, message);
	}

	@AnyThread
	public void Error(String message) {
		this.logToLogcat(EOSLog.Level.ERROR, message);
	}

	@AnyThread
	public void Fatal(String message) {
		this.logToLogcat(EOSLog.Level.FATAL, message);
	}

	@AnyThread
	public void Log(String message) {
		this.logToLogcat(EOSLog.Level.LOG, message);
	}

	@AnyThread
	public void Verbose(String message) {
		this.logToLogcat(EOSLog.Level.VERBOSE, message);
	}

	@AnyThread
	public void VeryVerbose(String message) {
		this.logToLogcat(EOSLog.Level.VERY_VERBOSE, message);
	}

	@AnyThread
	public void Warning(String message) {
		this.logToLogcat(EOSLog.Level.WARNING, message);
	}
}
