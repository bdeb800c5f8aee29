/*
 * Schedules, replaces and cancels WorkManager jobs that run NewsNotificationWorker, each tagged
 * news and requiring a connected network. The hourly job and the test-interval job share one
 * unique name, so whichever is enqueued last replaces the other. pollNewsNow uses a separate
 * unique name, so an immediate run leaves the periodic schedule in place. Failures are caught and
 * logged rather than thrown to callers.
 */
package dev.privinia.starlight.api.news

import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for managing news notification background work
 */
@Singleton
class NewsNotificationRepository @Inject constructor(
    private val workManager: WorkManager
) {
    
    /**
     * WorkManager tracks jobs by these unique names, so they must stay stable between releases;
     * otherwise jobs scheduled earlier could no longer be replaced or cancelled.
     */
    companion object {
        private const val TAG = "NewsNotificationRepository"
        const val NEWS_NOTIFICATION_WORK_NAME = "news_notification_work"
        const val NEWS_NOTIFICATION_TEST_WORK_NAME = "news_notification_test_work"
        
        // Polling interval - check every hour
        const val POLL_INTERVAL_HOURS = 1L
        /**
         * Gives the worker a window in the last 15 minutes of each hour-long period, and also
         * serves as the first backoff delay.
         */
        const val FLEX_INTERVAL_MINUTES = 15L
    }
    
    /**
     * Schedule periodic news polling work
     */
    fun scheduleNewsPoll() {
        try {
            Log.d(TAG, "Scheduling news poll work - interval: ${POLL_INTERVAL_HOURS}h")
            
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            
            // When the worker asks to retry, exponential backoff starts at 15 minutes and doubles
            // with each retry.
            val periodicWork = PeriodicWorkRequestBuilder<NewsNotificationWorker>(
                POLL_INTERVAL_HOURS, TimeUnit.HOURS,
                FLEX_INTERVAL_MINUTES, TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    FLEX_INTERVAL_MINUTES, TimeUnit.MINUTES
                )
                .addTag("news")
                .build()
            
            // REPLACE cancels any job already under this name, including a test-interval job,
            // before enqueuing this request, so repeated calls never stack duplicate polls.
            workManager.enqueueUniquePeriodicWork(
                NEWS_NOTIFICATION_WORK_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWork
            )
            
            Log.d(TAG, "News poll work scheduled successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to schedule news poll work: ${e.message}", e)
        }
    }
    
    /**
     * Cancel news polling work
     */
    fun cancelNewsPoll() {
        try {
            Log.d(TAG, "Cancelling news poll work")
            // Removes whichever job holds the shared name, whether scheduleNewsPoll or
            // rescheduleWithTestInterval enqueued it; the one-time test poll has its own name and
            // keeps running.
            workManager.cancelUniqueWork(NEWS_NOTIFICATION_WORK_NAME)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to cancel news poll work: ${e.message}", e)
        }
    }
    
    /**
     * Reschedule with custom interval for testing
     */
    fun rescheduleWithTestInterval(intervalMinutes: Long = 5L, flexMinutes: Long = 1L) {
        try {
            Log.d(TAG, "Rescheduling news poll for testing - interval: ${intervalMinutes}m, flex: ${flexMinutes}m")
            
            // Cancel existing work first
            cancelNewsPoll()
            
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            
            // For example, the default call with 5 and 1 actually schedules a 15-minute period
            // with a 5-minute flex window.
            val periodicWork = PeriodicWorkRequestBuilder<NewsNotificationWorker>(
                intervalMinutes.coerceAtLeast(15L), // WorkManager minimum is 15 minutes
                TimeUnit.MINUTES,
                flexMinutes.coerceAtLeast(5L), // WorkManager minimum flex is 5 minutes
                TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    5, TimeUnit.MINUTES
                )
                .addTag("news")
                .build()
            
            // This uses the same name as scheduleNewsPoll, so it displaces the hourly job until
            // restoreNormalPollingInterval enqueues that job again.
            workManager.enqueueUniquePeriodicWork(
                NEWS_NOTIFICATION_WORK_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWork
            )
            
            // Logs the clamped interval, so a request for 5 logs 15m.
            Log.d(TAG, "News poll rescheduled with test interval: ${intervalMinutes.coerceAtLeast(15L)}m")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to reschedule news poll: ${e.message}", e)
        }
    }
    
    /**
     * Restore normal polling interval after testing
     */
    fun restoreNormalPollingInterval() {
        Log.d(TAG, "Restoring normal polling interval")
        // Enqueuing under the shared name with REPLACE is enough to drop the test schedule, so no
        // separate cancel is needed.
        scheduleNewsPoll()
    }
    
    /**
     * Trigger immediate news poll for testing
     */
    fun pollNewsNow() {
        try {
            Log.d(TAG, "Triggering immediate news poll for testing")
            
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            
            val oneTimeWork = OneTimeWorkRequestBuilder<NewsNotificationWorker>()
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    5, TimeUnit.SECONDS
                )
                .addTag("news")
                .build()
            
            // A separate unique name keeps this one-shot run from replacing the periodic job, and
            // REPLACE makes a repeat call restart a pending run instead of queuing a second one.
            workManager.enqueueUniqueWork(
                NEWS_NOTIFICATION_TEST_WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                oneTimeWork
            )
            
            Log.d(TAG, "Immediate news poll triggered successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to trigger immediate news poll: ${e.message}", e)
        }
    }
}
