/*
 * Polls the news API in the background and posts one system notification for each of the ten
 * newest posts that has not been announced before. doWork drives the run: it makes sure the
 * channel exists, fetches the posts, reads the announced ids from the NotifiedNewsIds preference
 * as a comma-separated string, and notifies only the posts that are not in it. It then writes back
 * the union of the old ids and the fetched ids. That stored string is the only state carried
 * between runs. Any exception ends the run as a failure.
 */
package dev.privinia.starlight.api.news

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dev.privinia.starlight.R
import dev.privinia.starlight.StarlightActivity
import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.models.NewsItem
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltWorker
class NewsNotificationWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val apiService: ApiService,
    private val settingsRepository: SettingsRepository
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val TAG = "NewsNotificationWorker"
        const val CHANNEL_ID = "dev.privinia.starlight.news_notifications"
        const val CHANNEL_NAME = "News Notifications"
        /**
         * Notification ids are this base plus the news id, so news 5 gets 2005, and a repeated
         * post replaces its earlier notification instead of stacking.
         */
        const val NOTIFICATION_ID_BASE = 2000
    }

    /**
     * Called at the start of every run, so the channel exists before any notify call on this
     * channel id.
     */
    private fun createNotificationChannel() {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
            description = applicationContext.getString(R.string.news_notification_channel_description)
            enableVibration(true)
        }
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun sendNotification(newsItem: NewsItem) {
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A tap opens StarlightActivity with the post id in the "navigateToNews" extra; CLEAR_TOP
        // reuses an existing instance of the activity in the task instead of stacking a new one.
        val intent = Intent(applicationContext, StarlightActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("navigateToNews", newsItem.id)
        }

        // The request code is the news id, so each post keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras when one already exists for that id.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            newsItem.id,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The expanded text shows only the first 200 characters of the content, and the collapsed
        // line shows the author.
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setContentTitle(newsItem.title)
            .setContentText(newsItem.author)
            .setStyle(NotificationCompat.BigTextStyle().bigText(newsItem.content.take(200)))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        val notificationId = NOTIFICATION_ID_BASE + newsItem.id
        notificationManager.notify(notificationId, notification)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            createNotificationChannel()

            // Fetch latest news from API
            val latestNews = apiService.getNewsPosts(limit = 10, offset = 0)

            // An empty fetch returns early and leaves the stored ids unchanged.
            if (latestNews.isEmpty()) {
                Log.d(TAG, "No news posts found")
                return@withContext Result.success()
            }

            // Get previously notified news IDs (stored as comma-separated string)
            val notifiedIdsString = settingsRepository.get(AppPreference.NotifiedNewsIds)
            // Blank or non-numeric entries are dropped, so "3,7,,x" gives {3, 7}, and an empty
            // stored string makes every fetched post new.
            val notifiedIds = notifiedIdsString.split(",")
                .mapNotNull { it.trim().toIntOrNull() }
                .toSet()

            val allNewsIds = latestNews.map { it.id }
            Log.d(TAG, "Notified IDs: $notifiedIds, Latest posts: $allNewsIds")

            // Filter for new news items
            val newNewsItems = latestNews.filter { it.id !in notifiedIds }

            if (newNewsItems.isEmpty()) {
                Log.d(TAG, "No new news posts to notify")
                return@withContext Result.success()
            }

            Log.d(TAG, "Found ${newNewsItems.size} new news posts")

            // Send notifications for new news items
            newNewsItems.forEach { newsItem ->
                sendNotification(newsItem)
            }

            // Update the set of notified IDs (include all current news)
            val updatedIds = notifiedIds + allNewsIds
            // The saved value is the union in set order, so {3, 7} plus fetched [7, 9] is saved as
            // "3,7,9".
            val updatedIdsString = updatedIds.joinToString(",")
            // The ids are saved only after all notifications are sent, so if one send throws,
            // nothing is saved and the whole batch is sent again on the next run.
            settingsRepository.set(AppPreference.NotifiedNewsIds, updatedIdsString)

            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "Error polling news: ${e.message}", e)
            // Failure rather than retry means WorkManager does not retry this attempt after a
            // backoff.
            Result.failure()
        }
    }
}
