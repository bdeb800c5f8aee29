package dev.privinia.starlight

import android.text.format.DateUtils

/** How long ago this API timestamp (epoch milliseconds) was, e.g. "3 days ago". */
fun Long.humanReadableTimePeriod(): String =
    DateUtils.getRelativeTimeSpanString(this, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
