// Stands in for the EOS SDK's state of a browser sign-in.
package com.evrivel.mobile.eossdk;

public enum LoginState
{
	NONE, IN_PROGRESS, COMPLETED, CANCELED
}
