// Stands in for the EOS SDK's sign-in redirect activity: keeps the redirect the browser opened,
// with its time, for EOSSDK to save and hand on, and closes, so the game comes back.
package com.evrivel.mobile.eossdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.Date;

public class EOSAuthHandlerActivity extends Activity
{
	public static String LoginData = "";
	public static long LoginDataTimestamp = 0;

	public static void ResetData()
	{
		LoginData = "";
		LoginDataTimestamp = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Uri redirect = getIntent().getData();
		if (redirect != null)
		{
			LoginData = redirect.toString();
			// The clock EOSSDK checks the age against
			LoginDataTimestamp = new Date().getTime();
		}
		finish();
	}
}
