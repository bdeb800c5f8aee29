/*
 * Runs file downloads one at a time inside an Android foreground service, driven by intents that
 * enqueue a request, cancel one slug or cancel everything. onStartCommand promotes the service to
 * foreground, enqueueRequest appends to a lock-guarded FIFO, and ensureProcessing launches a
 * single IO coroutine that drains the queue through executeDownload. Each download streams into a
 * sibling .part file, reports progress to DownloadRepository and the shared notification, then is
 * moved onto its destination. Cancellation combines the cancelledSlugs set with aborting the
 * current OkHttp call. The service stops itself once the queue is empty, nothing is current and no
 * processor job is active.
 */
package dev.privinia.starlight.api.downloads

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.R
import dev.privinia.starlight.api.isValidHttpDownloadUrl
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient

@AndroidEntryPoint
class DownloadForegroundService : Hilt_DownloadForegroundService() {
    @Inject lateinit var downloadRepository: DownloadRepository
    @Inject lateinit var okHttpClient: OkHttpClient
    @Inject lateinit var settingsRepository: SettingsRepository

    /**
     * Guards pendingDownloads and cancelledSlugs, which are touched from the main thread in
     * onStartCommand and from the IO coroutine in processQueue.
     */
    private val queueLock = Any()
    private val pendingDownloads = ArrayDeque<DownloadRequest>()
    /**
     * Slugs the user cancelled, checked when a request is dequeued and when a download throws;
     * enqueueRequest removes a slug again, so it can be downloaded after a cancel.
     */
    private val cancelledSlugs = mutableSetOf<String>()

    /**
     * The single queue-draining coroutine; it is assigned in ensureProcessing and reset to null in
     * processQueue's finally block, both on the main thread.
     */
    private var processorJob: Job? = null
    /**
     * Set by processQueue and executeDownload and cleared after each request, so cancelDownload
     * can tell the running download from a queued one and abort its call.
     */
    private var currentSlug: String? = null
    private var currentCall: Call? = null
    /**
     * Keeps startForeground to once per foreground period; it is reset whenever the service leaves
     * foreground, so the next start promotes it again.
     */
    private var foregroundStarted = false

    companion object {
        const val ACTION_ENQUEUE = "dev.privinia.starlight.downloads.ENQUEUE"
        const val ACTION_CANCEL = "dev.privinia.starlight.downloads.CANCEL"
        const val ACTION_CANCEL_ALL = "dev.privinia.starlight.downloads.CANCEL_ALL"

        const val EXTRA_SLUG = "slug"
        const val EXTRA_DOWNLOAD_URL = "downloadUrl"
        const val EXTRA_DESTINATION_PATH = "destinationPath"

        const val CHANNEL_ID = "dev.privinia.starlight.downloadservice"
        const val CHANNEL_NAME = "Download Service"
        // Single ID shared by the foreground notification and its progress updates.
        const val NOTIFICATION_ID = 1001

        /**
         * Progress is reported when the percentage enters a new bucket of this width (5, 10, 15 …)
         * rather than on every chunk.
         */
        private const val PROGRESS_REPORT_STEP = 5
        const val TAG = "DownloadForegroundService"
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    /**
     * Every branch returns START_NOT_STICKY, so the system does not recreate the service with a
     * null intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // Promote to foreground before handling the intent.
        if (!foregroundStarted) {
            // The flag stops later intents from reposting this placeholder over a notification
            // that already shows live progress.
            val title = getString(R.string.downloads_header)
            val text = getString(R.string.no_active_downloads)
            startForegroundCompat(title, text, progress = -1)
            foregroundStarted = true
        }

        when (intent?.action) {
            ACTION_ENQUEUE -> {
                // An intent missing any of the three extras gives null, so the command returns
                // before queueing or the idle check.
                val request = DownloadRequest.fromIntent(intent) ?: return START_NOT_STICKY
                enqueueRequest(request)
                // ensureProcessing leaves an active job in place, so maybeStopIfIdle below stops
                // nothing in that case and the stop is left to processQueue's finally block.
                ensureProcessing()
                maybeStopIfIdle()
            }
            ACTION_CANCEL -> {
                intent.getStringExtra(EXTRA_SLUG)?.let { slug ->
                    cancelDownload(slug)
                }
                maybeStopIfIdle()
            }
            ACTION_CANCEL_ALL -> {
                cancelAllDownloads()
                maybeStopIfIdle()
                maybeStopIfIdle()
            }
            else -> {
                // Also reached for a null intent.
                Log.w(TAG, "Ignoring unknown intent action: ${intent?.action}")
                maybeStopIfIdle()
            }
        }

        return START_NOT_STICKY
    }

    /**
     * Rejects an invalid URL as failed without queueing it; otherwise, under the lock, drops
     * duplicates and appends the request. Removing the slug from cancelledSlugs first means a
     * re-request after a cancel is not skipped as cancelled when it is dequeued.
     */
    private fun enqueueRequest(request: DownloadRequest) {
        if (!request.downloadUrl.isValidHttpDownloadUrl()) {
            downloadRepository.markFailed(request.slug, "Invalid download URL")
            return
        }

        synchronized(queueLock) {
            cancelledSlugs.remove(request.slug)
            val isCurrent = currentSlug == request.slug
            val alreadyPending = isCurrent || pendingDownloads.any { it.slug == request.slug }

            // Also deduplicate if we're already downloading this file
            val currentEntry = downloadRepository.downloads.value[request.slug]
            // The repository status catches a slug already QUEUED or DOWNLOADING there even when
            // it is neither current nor pending here; `== true` turns a missing row into false.
            val isActive =
                currentEntry?.let { entry ->
                    entry.status == DownloadRepository.DownloadStatus.QUEUED ||
                        entry.status == DownloadRepository.DownloadStatus.DOWNLOADING
                } == true

            if (alreadyPending || isActive) {
                Log.d(TAG, "Skipping duplicate download request for ${request.slug}")
                return
            }

            pendingDownloads.addLast(request)
        }

        Log.d(TAG, "Queued download ${request.slug}: ${request.downloadUrl} -> ${request.destinationPath}")
        // Runs outside the lock and only for a request that was actually appended.
        downloadRepository.markQueued(request.slug)
    }

    /**
     * Starts at most one processor coroutine; an active job is kept, since processQueue keeps
     * pulling from the shared queue until it is empty.
     */
    private fun ensureProcessing() {
        val currentJob = processorJob
        if (currentJob?.isActive == true) return

        if (!foregroundStarted) {
            val title = getString(R.string.downloads_header)
            val text = getString(R.string.no_active_downloads)
            startForegroundCompat(title, text, progress = -1)
            foregroundStarted = true
        }

        processorJob =
            lifecycleScope.launch(Dispatchers.IO) {
                processQueue()
            }
    }

    /**
     * Drains pendingDownloads in FIFO order, taking one request at a time under the lock, so
     * requests enqueued during a download are picked up by the same loop.
     */
    private suspend fun processQueue() {
        try {
            while (true) {
                val next = synchronized(queueLock) { pendingDownloads.removeFirstOrNull() }

                if (next == null) break

                // A slug in cancelledSlugs when it reaches the head is recorded as cancelled
                // without any network call.
                if (isCancelled(next.slug)) {
                    downloadRepository.markCancelled(next.slug, "Cancelled before start")
                    continue
                }

                // Both fields are cleared in the inner finally even when executeDownload throws,
                // so a later cancel cannot abort a finished call.
                currentSlug = next.slug
                // Mark as downloading before the request is made.
                downloadRepository.markDownloading(next.slug)
                try {
                    executeDownload(next)
                } finally {
                    currentSlug = null
                    currentCall = null
                }
            }
        } finally {
            // Runs when the queue drains and also when lifecycleScope cancels the coroutine, so
            // the foreground notification is removed with the job unless requests arrived meanwhile.
            withContext(NonCancellable + Dispatchers.Main) {
                // Nulling processorJob first matters: this coroutine is still active here, so
                // ensureProcessing would otherwise see an active job and return without launching.
                processorJob = null
                // A request enqueued after the loop found the queue empty, but while this job
                // still counted as active, was skipped by ensureProcessing; a new job is launched
                // for it.
                if (synchronized(queueLock) { pendingDownloads.isNotEmpty() }) {
                    ensureProcessing()
                } else {
                    foregroundStarted = false
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                }
            }
        }
    }

    /**
     * Downloads one request into destinationPath plus ".part", then moves it onto the destination
     * and marks it completed; an IOException or other Exception ends in markCancelled or
     * markFailed, with the partial file deleted.
     */
    private suspend fun executeDownload(request: DownloadRequest) {
        val destination = File(request.destinationPath)
        val tempFile = File(request.destinationPath + ".part")
        // Include the Starlight tracking ID as a request header
        val starlightId = settingsRepository.getFlow(AppPreference.StarlightTrackingID).first()
        val httpRequest =
            okhttp3.Request.Builder()
                .url(request.downloadUrl)
                .addHeader("X-Starlight-ID", starlightId)
                .build()
        // currentCall is published before the cancelled check, so a cancel from here on can abort
        // it; a slug already cancelled has its call cancelled at once, and execute() then fails
        // into the cancelled branch.
        val call = okHttpClient.newCall(httpRequest)
        currentCall = call
        if (isCancelled(request.slug)) call.cancel()

        // Mark as downloading first so we can show indeterminate progress.
        downloadRepository.markDownloading(request.slug, 0, 0L, 0L)
        // Progress 0 with no total makes buildNotification draw an indeterminate bar, because a
        // determinate one needs a positive totalBytes.
        updateForeground(request.slug, progress = 0)

        try {
            // call.execute() blocks this IO thread until the response arrives; use closes the
            // response on every path.
            withContext(Dispatchers.IO) {
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        // A non-2xx status becomes an IOException, so it takes the failure branch
                        // below.
                        throw IOException("Download failed with HTTP ${response.code}")
                    }

                    val body = response.body ?: throw IOException("Empty response body")
                    // OkHttp returns -1 when the length is unknown, which switches progress to the
                    // -1 path below.
                    val contentLength = body.contentLength()

                    // Create the destination directory if it is missing
                    val parentDir = destination.parentFile
                    if (parentDir != null && !parentDir.exists()) {
                        if (!parentDir.mkdirs()) {
                            throw IOException("Failed to create directories: ${parentDir.absolutePath}")
                        }
                    }

                    // Clean up any existing .part file from previous interrupted download
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }

                    // lastProgress starts at -1, and -1 / 5 truncates to 0, so 0% does not report.
                    // For a 1,000,000-byte body, the first report is at 5% (50,000 bytes), then at
                    // 10%, and so on.
                    var lastProgress = -1
                    var totalRead = 0L
                    body.byteStream().use { input ->
                        tempFile.outputStream().use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            var bytesRead: Int
                            while (run {
                                    bytesRead = input.read(buffer)
                                    bytesRead != -1
                                }
                            ) {
                                // Throws CancellationException once the coroutine is cancelled,
                                // which the generic catch records as cancelled; Call.cancel
                                // instead shows up as an IOException from read.
                                ensureActive()
                                output.write(buffer, 0, bytesRead)
                                totalRead += bytesRead

                                // Known lengths report each PROGRESS_REPORT_STEP; unknown lengths report every chunk as -1
                                val progress =
                                    if (contentLength > 0) {
                                        (totalRead * 100f / contentLength)
                                            .toInt()
                                            .coerceIn(0, 100)
                                    } else {
                                        -1
                                    }
                                // Buckets are compared, not exact values: a jump from 3% to 12% in
                                // one chunk gives 0 versus 2 and reports once, at 12.
                                val shouldReport =
                                    progress < 0 ||
                                        progress / PROGRESS_REPORT_STEP > lastProgress / PROGRESS_REPORT_STEP
                                if (shouldReport) {
                                    downloadRepository.updateProgress(
                                        request.slug,
                                        progress,
                                        totalRead,
                                        contentLength
                                    )
                                    updateForeground(request.slug, progress, totalRead, contentLength)
                                    lastProgress = progress
                                }
                            }

                            // Verify download completeness
                            if (contentLength > 0 && totalRead != contentLength) {
                                throw IOException("Incomplete download: read $totalRead of $contentLength bytes")
                            }

                            // Also covers unknown-length bodies, so a zero-byte response never
                            // replaces the destination.
                            if (totalRead <= 0) {
                                throw IOException("Downloaded file is empty")
                            }

                            // Ensure all data is flushed to disk before proceeding
                            output.flush()
                            // Syncing before the move puts the bytes on storage before the renamed
                            // file replaces the destination.
                            output.fd.sync()
                        }
                    }

                    // Replace the destination with the temp file, atomically where supported.
                    promoteTempFile(tempFile, destination)

                    // Both the downloaded and total sizes are taken from the moved destination
                    // file.
                    downloadRepository.markCompleted(
                        request.slug,
                        destination.length(),
                        destination.length()
                    )
                    // Progress 100 with a positive length shows a full determinate bar until the
                    // next download or the stop replaces it.
                    updateForeground(request.slug, 100, destination.length(), destination.length())
                }
            }
        } catch (e: IOException) {
            // OkHttp reports a call aborted through Call.cancel() as an IOException, mostly with
            // the message "Canceled"; call.isCanceled() also covers cancelAllDownloads, which does
            // not add the current slug to cancelledSlugs.
            if (isCancelled(request.slug) || e.message == "Canceled" || call.isCanceled()) {
                deletePartialFile(tempFile)
                downloadRepository.markCancelled(request.slug, e.message)
            } else {
                // Timeouts, refused connections and DNS failures are marked failed like any other
                // error; they differ only by the message prefix.
                val isTransientError = e is SocketTimeoutException || 
                                       e is ConnectException || 
                                       e is UnknownHostException
                
                val errorMessage = if (isTransientError) {
                    "Transient network error: ${e.message}"
                } else {
                    e.message ?: "Unknown download error"
                }
                
                deletePartialFile(tempFile)
                downloadRepository.markFailed(request.slug, errorMessage)
                Log.e(TAG, "Download failed for ${request.slug}: $errorMessage", e)
            }
        } catch (e: Exception) {
            // Catches the CancellationException thrown by ensureActive or by suspending calls when
            // the coroutine is cancelled, and records cancelled instead of failed.
            if (e is CancellationException || isCancelled(request.slug)) {
                deletePartialFile(tempFile)
                downloadRepository.markCancelled(request.slug, "Cancelled")
            } else {
                deletePartialFile(tempFile)
                downloadRepository.markFailed(request.slug, e.message ?: "Unknown error")
                Log.e(TAG, "Download error for ${request.slug}: ${e.message}", e)
            }
        }
    }

    /**
     * Records the slug and strips it from the queue. A running download has its call aborted and
     * is marked cancelled by executeDownload; any other slug is marked cancelled here directly.
     */
    private fun cancelDownload(slug: String) {
        synchronized(queueLock) {
            cancelledSlugs.add(slug)
            // Remove queued items for this slug
            val iterator = pendingDownloads.iterator()
            while (iterator.hasNext()) {
                val req = iterator.next()
                if (req.slug == slug) iterator.remove()
            }
        }

        if (currentSlug == slug) {
            currentCall?.cancel()
        } else {
            downloadRepository.markCancelled(slug, "Cancelled by user")
        }

        maybeStopIfIdle()
    }

    /**
     * Only queued slugs go into cancelledSlugs; the running download is stopped through its call.
     * Repository rows that this service never queued are also marked cancelled when they are still
     * active.
     */
    private fun cancelAllDownloads() {
        synchronized(queueLock) {
            val existingSlugs = pendingDownloads.map { it.slug }
            cancelledSlugs.addAll(existingSlugs)
            pendingDownloads.clear()
        }
        currentCall?.cancel()

        // Only mark active/queued items as cancelled; preserve completed/failed rows.
        downloadRepository.downloads.value.forEach { (slug, entry) ->
            if (entry.status == DownloadRepository.DownloadStatus.QUEUED ||
                entry.status == DownloadRepository.DownloadStatus.DOWNLOADING
            ) {
                downloadRepository.markCancelled(slug, "Cancelled by user")
            }
        }

        maybeStopIfIdle()
    }

    /**
     * Read from both the main and IO threads, hence the lock.
     */
    private fun isCancelled(slug: String): Boolean = synchronized(queueLock) { cancelledSlugs.contains(slug) }

    /**
     * Stops only when the queue is empty, nothing is current and no processor job is active. While
     * a job runs, the stop is left to processQueue's finally block, which re-checks the queue
     * first.
     */
    private fun maybeStopIfIdle() {
        val hasPending = synchronized(queueLock) { pendingDownloads.isNotEmpty() }
        if (!hasPending && currentSlug == null) {
            if (processorJob?.isActive != true) {
                foregroundStarted = false
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
        }
    }

    /**
     * On API 29 and above, passes the data-sync service type to startForeground; older releases
     * use the two-argument form. A negative progress gives an indeterminate bar.
     */
    private fun startForegroundCompat(
        title: String,
        text: String,
        progress: Int,
        totalBytes: Long = 0L,
    ) {
        val notification = buildNotification(title, text, progress, totalBytes)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Reposts under NOTIFICATION_ID, replacing the foreground notification in place. An unknown
     * length with bytes read shows e.g. "1.50 MB downloaded"; a known one shows e.g. "40% (400.00
     * KB / 1000.00 KB)" for 409,600 of 1,024,000 bytes.
     */
    private fun updateForeground(
        slug: String,
        progress: Int,
        downloaded: Long = 0L,
        total: Long = 0L,
    ) {
        val text =
            when {
                progress < 0 && downloaded > 0L -> "${humanReadableByteCountSI(downloaded)} downloaded"
                progress < 0 -> getString(R.string.downloads_header)
                else -> "$progress% (${humanReadableByteCountSI(downloaded)} / ${humanReadableByteCountSI(total)})"
            }
        // The slug is used as the notification title.
        val notification = buildNotification(slug, text, progress, total)

        val manager = getSystemService(NotificationManager::class.java)
        manager?.notify(NOTIFICATION_ID, notification)
    }

    private fun buildNotification(
        title: String,
        text: String,
        progress: Int,
        totalBytes: Long,
    ): Notification {
        val notificationBuilder =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)

        // A determinate bar needs both a known percentage and a positive total; anything else gets
        // setProgress(0, 0, true), an indeterminate bar.
        if (progress >= 0 && totalBytes > 0) {
            notificationBuilder.setProgress(100, progress, false)
        } else {
            notificationBuilder.setProgress(0, 0, true)
        }

        return notificationBuilder.build()
    }

    /**
     * IMPORTANCE_LOW keeps the progress notification silent. Creating a channel whose ID already
     * exists does not reset its importance, so this can run on every onCreate.
     */
    private fun createNotificationChannel() {
        val channel =
            NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Shows download progress for mod files"
            }
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(channel)
    }

    /**
     * Delete errors are logged, not thrown, so cleanup in executeDownload's catch blocks cannot
     * replace the outcome being recorded.
     */
    private fun deletePartialFile(tempFile: File?) {
        if (tempFile?.exists() == true) {
            runCatching { tempFile.delete() }
                .onFailure { Log.w(TAG, "Failed to delete partial file: ${tempFile.absolutePath}", it) }
        }
    }

    /**
     * Tries an atomic rename that replaces the destination, so it holds either the old file or the
     * complete new one. Any other IOException propagates to executeDownload and marks the download
     * failed.
     */
    @Throws(IOException::class)
    private fun promoteTempFile(
        tempFile: File,
        destination: File,
    ) {
        val source = tempFile.toPath()
        val target = destination.toPath()
        try {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        } catch (e: AtomicMoveNotSupportedException) {
            // Fallback to regular move if the filesystem doesn't support atomic moves.
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING)
        }
    }

    /**
     * Divides by 1024 while the value is at least 1024 and a larger unit remains: 1,572,864 bytes
     * becomes 1536 KB, then "1.50 MB". Values past TB stay in TB, and Locale.US keeps the decimal
     * separator a period.
     */
    private fun humanReadableByteCountSI(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = bytes.toDouble()
        var index = 0
        while (value >= 1024.0 && index < units.lastIndex) {
            value /= 1024.0
            index++
        }
        return String.format(Locale.US, "%.2f %s", value, units[index])
    }

    /**
     * Data-class equality compares all three fields, but queue deduplication compares only slugs.
     */
    data class DownloadRequest(
        val slug: String,
        val downloadUrl: String,
        val destinationPath: String,
    ) {
        companion object {
            /**
             * Returns null if any extra is missing; nothing is validated here, and the URL is
             * checked in enqueueRequest.
             */
            fun fromIntent(intent: Intent): DownloadRequest? {
                val slug = intent.getStringExtra(EXTRA_SLUG) ?: return null
                val url = intent.getStringExtra(EXTRA_DOWNLOAD_URL) ?: return null
                val path = intent.getStringExtra(EXTRA_DESTINATION_PATH) ?: return null
                return DownloadRequest(slug, url, path)
            }
        }
    }
}
