/*
 * Stores the overlay's enabled-for-next-launch flag in a private SharedPreferences file named
 * after the application package plus an _eos suffix.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.AnyThread;

public class EOSPreferences
{
	@AnyThread
	static public boolean GetEnabledForNextLaunch() {
		SharedPreferences preferences = getPreferences();
		// Reads as enabled when the flag has never been written.
		return preferences.getBoolean("EOSSDK.OverlayEnabledForNextLaunch", true);
	}

	@AnyThread
	static public void SetEnabledForNextLaunch(boolean enabled) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("EOSSDK.OverlayEnabledForNextLaunch", enabled);
		// apply updates the in-memory value at once and writes it to disk asynchronously.
		editor.apply();
	}

	static private SharedPreferences getPreferences() {
		Context context = EOSSDK.GetApplicationContext();
		return context.getSharedPreferences(context.getPackageName() + "_eos", Context.MODE_PRIVATE);
	}
}
