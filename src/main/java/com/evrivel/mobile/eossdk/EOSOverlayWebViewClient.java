/*
 * Forwards WebView page callbacks for one overlay browser to two listeners: its delegate and the
 * static EOSOverlay status channel. Both are tagged with the OverlayId given at construction. A
 * page start and a full page finish notify both listeners. A main-frame network or HTTP error
 * reports LOAD_ERROR, a TLS error cancels the request, and a lost render process is reported to
 * the delegate only. Each handled event is logged first, with URLs and error text passed through
 * EOSLog.Redact.
 */
package com.evrivel.mobile.eossdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;
import androidx.annotation.RequiresApi;

// WebViewClient that reports page events to its delegate and browser status changes to EOSOverlay.
class EOSOverlayWebViewClient extends WebViewClient
{
	/**
	 * Supplies the InstanceId and BrowserId sent with every status change, and prefixes every log
	 * line this client writes.
	 */
	public final EOSOverlayId OverlayId;
	private final EOSOverlayWebViewClientDelegate delegate;

	public EOSOverlayWebViewClient(EOSOverlayId id, EOSOverlayWebViewClientDelegate delegate) {
		OverlayId = id;
		this.delegate = delegate;
	}

	/**
	 * Subresource loads are only logged at the most detailed level and then passed to the base
	 * class; no status is reported for them.
	 */
	@Override
	@CallSuper
	public void onLoadResource(WebView view, String url) {
		EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayWebViewClient.onLoadResource, URL: " + EOSLog.Redact(url));
		super.onLoadResource(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// Let the WebView load every URL itself
		return false;
	}

	@Override
	@CallSuper
	public void onPageFinished(WebView view, String url) {
		EOSLog.OverlayInternal.Log(OverlayId + " EOSOverlayWebViewClient.onPageFinished, URL: " + EOSLog.Redact(url));
		super.onPageFinished(view, url);

		// END_LOAD and the delegate's finish notification both depend on getProgress reaching 100,
		// so a finish callback arriving at, say, 80 is only logged.
		if (view.getProgress() >= 100) {
			EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, EOSOverlay.BrowserStatus.END_LOAD);
			delegate.onPageFinished();
		}
	}

	@Override
	@CallSuper
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		EOSLog.OverlayInternal.Log(OverlayId + " EOSOverlayWebViewClient.onPageStarted, URL: " + EOSLog.Redact(url));
		super.onPageStarted(view, url, favicon);

		// The delegate hears of the new load before EOSOverlay receives BEGIN_LOAD.
		delegate.onPageStarted();

		EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, EOSOverlay.BrowserStatus.BEGIN_LOAD);
	}

	@Override
	@CallSuper
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		EOSLog.Overlay.Warning(OverlayId + " EOSOverlayWebViewClient.onReceivedError, IsMainFrame: " + request.isForMainFrame() + ", Request URL: " + EOSLog.Redact(request.getUrl().toString()) + ", Error Code: " + EOSLog.RedactInt(error.getErrorCode()) + ", Error: " + EOSLog.Redact(error.getDescription().toString()));
		super.onReceivedError(view, request, error);

		// Errors of subresources are ignored; only a main frame failure counts as a load error.
		if (request.isForMainFrame()) {
			EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, EOSOverlay.BrowserStatus.LOAD_ERROR);
		}
	}

	@Override
	@CallSuper
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		EOSLog.Overlay.Error(OverlayId + " EOSOverlayWebViewClient.onReceivedHttpError, IsMainFrame: " + request.isForMainFrame() + ", Request URL: " + EOSLog.Redact(request.getUrl().toString()) + ", Error Status Code: " + EOSLog.RedactInt(errorResponse.getStatusCode()) + ", Error: " + EOSLog.Redact(errorResponse.getReasonPhrase()));
		super.onReceivedHttpError(view, request, errorResponse);

		// Errors of subresources are ignored; only a main frame failure counts as a load error.
		if (request.isForMainFrame()) {
			EOSOverlay.OnBrowserStatusChange(OverlayId.InstanceId, OverlayId.BrowserId, EOSOverlay.BrowserStatus.LOAD_ERROR);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		EOSLog.Overlay.Error(OverlayId + " EOSOverlayWebViewClient.onReceivedSslError, URL: " + EOSLog.Redact(error.getUrl()) + ", Primary Error: " + EOSLog.RedactInt(error.getPrimaryError()) + ", Error: " + EOSLog.Redact(error.toString()));
		// The load is cancelled rather than continued past the certificate error, and unlike the
		// other error callbacks no LOAD_ERROR status is sent.
		handler.cancel();
	}

	@Override
	@CallSuper
	@RequiresApi
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		// didCrash() returns false when the system killed the renderer rather than the renderer
		// crashing, and that case is labelled OOM in the log.
		EOSLog.Overlay.Error(OverlayId + " EOSOverlayWebViewClient.onRenderProcessGone, Browser termination unexpected. Sending crashed status, Detail: " + EOSLog.Redact(detail.toString()) + ", " + (detail.didCrash() ? "Unexpected crash" : "OOM"));
		super.onRenderProcessGone(view, detail);
		delegate.onRenderProcessGone();
		// Returning true tells Android the loss was handled, so the app process is not killed; the
		// WebView that lost its renderer cannot be used again.
		return true;
	}
}
