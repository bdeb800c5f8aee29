/*
 * Reads the server's clock from HTTP responses: each request goes on unchanged, and the response's
 * Date header is handed to TimeManager when that manager says a sync is due.
 */
package dev.privinia.starlight.api

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class TimeHeaderInterceptor @Inject constructor(
    private val timeManager: TimeManager
) : Interceptor {

    companion object {
        private const val TAG = "TimeHeaderInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // Check for Date header in response
        val dateHeader = response.header("Date")
        // needsSync gates parsing to the first response or one after the hourly interval; a failed
        // parse leaves lastSyncTimeMs untouched, so the next response retries.
        if (dateHeader != null && timeManager.needsSync()) {
            Log.d(TAG, "Captured Date header from response")
            timeManager.syncTimeFromHttpDate(dateHeader)
        }

        return response
    }
}
