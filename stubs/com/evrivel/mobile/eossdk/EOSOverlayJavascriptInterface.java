// Stands in for the EOS SDK's script interface of an overlay page ("eosBridgeJs"); the page's
// calls go to the native SDK, which isn't here, so it offers none.
package com.evrivel.mobile.eossdk;

public class EOSOverlayJavascriptInterface
{
	public EOSOverlayJavascriptInterface(EOSOverlayId id)
	{
	}
}
