package dev.privinia.starlight

import android.text.format.DateUtils

/** How long ago this API timestamp (epoch seconds) was, e.g. "3 days ago". */
fun Long.humanReadableTimePeriod(): String =
    DateUtils.getRelativeTimeSpanString(this * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
