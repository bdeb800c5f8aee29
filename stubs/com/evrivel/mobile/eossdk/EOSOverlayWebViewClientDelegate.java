// Stands in for the EOS SDK's page events of an overlay browser, sent by EOSOverlayWebViewClient.
package com.evrivel.mobile.eossdk;

public interface EOSOverlayWebViewClientDelegate
{
	void onPageFinished();

	void onPageStarted();

	void onRenderProcessGone();
}
