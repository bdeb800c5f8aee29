// Stands in for the EOS SDK's script waiting for an overlay page to start.
package com.evrivel.mobile.eossdk;

public final class EOSOverlayQueuedEvaluateJavascript
{
	public final long RequestId;
	public final boolean bWantsResult;
	public final String Javascript;

	public EOSOverlayQueuedEvaluateJavascript(long requestId, boolean wantsResult, String javascript)
	{
		RequestId = requestId;
		bWantsResult = wantsResult;
		Javascript = javascript;
	}
}
