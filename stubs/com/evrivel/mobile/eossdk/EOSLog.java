// Stands in for the EOS SDK's log categories, levels and loggers (the first commit's EOSLogger
// writes them) and its redaction of values that may be private: a redacted value shows only its
// length.
package com.evrivel.mobile.eossdk;

public final class EOSLog
{
	public enum Category { EOS, EOS_INTERNAL, OVERLAY, OVERLAY_INTERNAL }

	public enum Level { FATAL, ERROR, WARNING, DISPLAY, LOG, VERBOSE, VERY_VERBOSE }

	public static final EOSLogger Eos = new EOSLogger(Category.EOS);
	public static final EOSLogger EosInternal = new EOSLogger(Category.EOS_INTERNAL);
	public static final EOSLogger Overlay = new EOSLogger(Category.OVERLAY);
	public static final EOSLogger OverlayInternal = new EOSLogger(Category.OVERLAY_INTERNAL);

	public static String Redact(String value)
	{
		return value == null ? "null" : "<redacted, " + value.length() + " chars>";
	}

	public static String RedactInt(int value)
	{
		return Redact(String.valueOf(value));
	}
}
