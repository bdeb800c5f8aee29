// Stands in for the EOS SDK's WebChromeClient of an overlay browser: the WebView's own behaviour.
package com.evrivel.mobile.eossdk;

import android.webkit.WebChromeClient;

public class EOSOverlayWebChromeClient extends WebChromeClient
{
	public EOSOverlayWebChromeClient(EOSOverlayId id)
	{
	}
}
