/*
 * Sends download commands to DownloadForegroundService as intents, each started with
 * startForegroundService and an action string. Enqueue checks the URL, clears any finished record
 * for the slug in DownloadRepository, then starts the service; the two cancel methods send CANCEL
 * with a slug or CANCEL_ALL with none. The slug is the only key linking these calls.
 */
package dev.privinia.starlight.api.downloads

import android.content.Context
import android.content.Intent
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.privinia.starlight.api.isValidHttpDownloadUrl
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadWorkManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val downloadRepository: DownloadRepository,
) {

    companion object {
        private const val TAG = "DownloadWorkManager"
    }

    /**
     * Enqueues a download for a single mod.
     * @return the slug, which serves as the download's ID
     */
    fun enqueueDownload(slug: String, downloadUrl: String, destinationPath: String): String {
        // The trimmed form is what the service receives, so surrounding whitespace in the caller's
        // URL never reaches the download.
        val normalizedUrl = downloadUrl.trim()
        if (!normalizedUrl.isValidHttpDownloadUrl()) {
            // Thrown before any repository change or intent, so a rejected URL leaves nothing
            // started or cleared.
            throw IllegalArgumentException("Invalid download URL for $slug: '$downloadUrl'")
        }

        Log.d(TAG, "Starting foreground download for $slug: $normalizedUrl -> $destinationPath")

        val intent = Intent(context, DownloadForegroundService::class.java).apply {
            action = "dev.privinia.starlight.downloads.ENQUEUE"
            putExtra("slug", slug)
            putExtra("downloadUrl", normalizedUrl)
            putExtra("destinationPath", destinationPath)
        }

        // Clearing first means a finished entry from an earlier download of this slug is gone
        // before the new one starts.
        downloadRepository.clearFinished(slug)
        context.startForegroundService(intent)
        return slug // Slug serves as the download ID
    }

    /**
     * Cancel download by slug.
     */
    fun cancelDownload(slug: String) {
        Log.d(TAG, "Cancelling download for $slug")
        val intent = Intent(context, DownloadForegroundService::class.java).apply {
            action = "dev.privinia.starlight.downloads.CANCEL"
            putExtra("slug", slug)
        }
        context.startForegroundService(intent)
    }

    /**
     * Cancel all downloads.
     */
    fun cancelAllDownloads() {
        Log.d(TAG, "Cancelling all downloads")
        val intent = Intent(context, DownloadForegroundService::class.java).apply {
            action = "dev.privinia.starlight.downloads.CANCEL_ALL"
        }
        context.startForegroundService(intent)
    }
}
