// Stands in for the EOS SDK's results of opening a sign-in URL, as numbers for the native SDK.
package com.evrivel.mobile.eossdk;

public enum LaunchUrlResult
{
	SUCCESS, INVALID_URL, RESOLVE_ACTIVITY_EXCEPTION, ACTIVITY_NOT_FOUND_EXCEPTION, CUSTOM_TAB_EXCEPTION, GENERIC_EXCEPTION;

	public long Value()
	{
		return ordinal();
	}
}
