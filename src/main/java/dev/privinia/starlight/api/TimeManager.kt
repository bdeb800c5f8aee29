package dev.privinia.starlight.api

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TimeManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val TAG = "TimeManager"

    // Offset in milliseconds. Positive if Device is behind Server, negative if ahead.
    // ServerTime = DeviceTime + Offset
    private var timeOffsetMs: Long = 0

    // System wall time when the last sync occurred
    private var lastSyncTimeMs: Long = 0

    // How often to re-sync (every hour)
    private val SYNC_INTERVAL_MS = 60 * 60 * 1000L

    /**
     * Locale.US keeps English day and month names parseable on any device locale. GMT matches the
     * zone used in HTTP dates.
     */
    private val httpDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Sync time passively from an HTTP Date header.
     */
    fun syncTimeFromHttpDate(dateHeaderValue: String) {
        try {
            Log.d(TAG, "Parsing HTTP Date header: $dateHeaderValue")
            val serverDate = httpDateFormat.parse(dateHeaderValue)

            // A null parse result leaves the previous offset and sync time untouched.
            if (serverDate != null) {
                val serverTimeMs = serverDate.time
                val deviceTimeMs = System.currentTimeMillis()

                // Offset = ServerTime - DeviceTime
                timeOffsetMs = serverTimeMs - deviceTimeMs
                // Records device time, so needsSync measures elapsed time on the same clock.
                // Example: server 10:00:05 and device 10:00:00 give an offset of +5000 ms.
                lastSyncTimeMs = deviceTimeMs

                Log.d(TAG, "Time synced from HTTP header. Offset: ${timeOffsetMs}ms")
            }
        } catch (e: Exception) {
            // A malformed header keeps the old offset, and the next response retries while
            // needsSync stays true.
            Log.w(TAG, "Failed to parse HTTP Date header: ${e.message}")
        }
    }

    /**
     * Checks if the device has an active network connection.
     */
    fun isDeviceOnline(): Boolean {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Any non-null capabilities count as online, without checking that the internet is
            // reachable.
            cm.getNetworkCapabilities(cm.activeNetwork) != null
        } catch (e: Exception) {
            Log.w(TAG, "Failed to check network status: ${e.message}")
            false
        }
    }
    
    /**
     * Returns true if the time offset needs to be calculated or refreshed.
     */
    fun needsSync(): Boolean {
        val now = System.currentTimeMillis()
        // Zero means never synced. A sync at t allows the next one only after t + 3,600,000 ms.
        return lastSyncTimeMs == 0L || (now - lastSyncTimeMs) > SYNC_INTERVAL_MS
    }

    /**
     * Returns the current time adjusted to the server's time baseline.
     */
    fun getCurrentTimeMs(): Long {
        // Until the first sync the offset is 0, so this returns plain device time.
        return System.currentTimeMillis() + timeOffsetMs
    }
}
