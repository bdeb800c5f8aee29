// Stands in for the EOS SDK's overlay id: the SDK instance and the browser within it, compared by
// value, since the SDK hands a new object for the same browser each time.
package com.evrivel.mobile.eossdk;

public final class EOSOverlayId
{
	public final long InstanceId;
	public final long BrowserId;

	public EOSOverlayId(long instanceId, long browserId)
	{
		InstanceId = instanceId;
		BrowserId = browserId;
	}

	public static String UnknownBrowserIdString(long instanceId)
	{
		return "[" + instanceId + ":?] ";
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof EOSOverlayId && ((EOSOverlayId) o).InstanceId == InstanceId && ((EOSOverlayId) o).BrowserId == BrowserId;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(InstanceId) * 31 + Long.hashCode(BrowserId);
	}

	@Override
	public String toString()
	{
		return "[" + InstanceId + ":" + BrowserId + "]";
	}
}
