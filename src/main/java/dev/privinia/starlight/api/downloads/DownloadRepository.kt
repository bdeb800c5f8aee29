package dev.privinia.starlight.api.downloads

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The state of every download of this process, keyed by slug. DownloadForegroundService writes it;
 * the screens and the game launch read it. Finished rows stay until their slug is queued again.
 */
@Singleton
class DownloadRepository @Inject constructor() {

    enum class DownloadStatus {
        QUEUED,
        DOWNLOADING,
        COMPLETED,
        FAILED,
        CANCELLED,
    }

    /**
     * progress is a percentage, or -1 while the size is unknown. errorMessage is set for failed
     * and cancelled downloads.
     */
    data class DownloadSnapshot(
        val slug: String,
        val status: DownloadStatus,
        val progress: Int = -1,
        val downloadedBytes: Long = 0L,
        val totalBytes: Long = 0L,
        val errorMessage: String? = null,
    )

    /**
     * The awaited slugs with their rows; a slug the service has not taken up yet maps to null.
     */
    data class AwaitDownloadsResult(val snapshots: Map<String, DownloadSnapshot?>) {
        /** Failed and cancelled slugs with their messages. */
        val failedDownloads: Map<String, String?> =
            snapshots.filterValues { it != null && it.status in FAILED_STATES }.mapValues { it.value?.errorMessage }

        val allSucceeded: Boolean = snapshots.values.all { it?.status == DownloadStatus.COMPLETED }

        /** True once no awaited download is waiting or running. */
        fun isTerminal(): Boolean =
            snapshots.values.all { it != null && (it.status == DownloadStatus.COMPLETED || it.status in FAILED_STATES) }
    }

    private val _downloads = MutableStateFlow<Map<String, DownloadSnapshot>>(emptyMap())
    val downloads: StateFlow<Map<String, DownloadSnapshot>> = _downloads.asStateFlow()

    fun markQueued(slug: String) = put(DownloadSnapshot(slug, DownloadStatus.QUEUED))

    fun markDownloading(slug: String, progress: Int = -1, downloadedBytes: Long = 0L, totalBytes: Long = 0L) =
        put(DownloadSnapshot(slug, DownloadStatus.DOWNLOADING, progress, downloadedBytes, totalBytes))

    fun updateProgress(slug: String, progress: Int, downloadedBytes: Long, totalBytes: Long) =
        markDownloading(slug, progress, downloadedBytes, totalBytes)

    fun markCompleted(slug: String, downloadedBytes: Long, totalBytes: Long) =
        put(DownloadSnapshot(slug, DownloadStatus.COMPLETED, 100, downloadedBytes, totalBytes))

    fun markFailed(slug: String, errorMessage: String?) = finish(slug, DownloadStatus.FAILED, errorMessage)

    fun markCancelled(slug: String, errorMessage: String?) = finish(slug, DownloadStatus.CANCELLED, errorMessage)

    /**
     * Queued, running and failed downloads (failed ones stay so they can be retried); completed and
     * cancelled ones drop out.
     */
    fun observeActiveDownloads(): Flow<Map<String, DownloadSnapshot>> =
        downloads.map { all -> all.filterValues { it.status != DownloadStatus.COMPLETED && it.status != DownloadStatus.CANCELLED } }

    fun hasActiveDownloads(): Flow<Boolean> = observeActiveDownloads().map { it.isNotEmpty() }

    /**
     * Emits only once every one of [slugs] has completed, failed or been cancelled; no slugs is
     * terminal at once.
     */
    fun awaitDownloads(slugs: Set<String>): Flow<AwaitDownloadsResult> =
        downloads.map { all -> AwaitDownloadsResult(slugs.associateWith { all[it] }) }.filter { it.isTerminal() }

    /** Drops a finished row of [slug], so that awaiting its next download does not take the old result. */
    fun clearFinished(slug: String) = _downloads.update { all ->
        if (all[slug]?.status.let { it == DownloadStatus.COMPLETED || it in FAILED_STATES }) all - slug else all
    }

    /** Keeps the byte counts of the row being ended. */
    private fun finish(slug: String, status: DownloadStatus, errorMessage: String?) = _downloads.update { all ->
        val previous = all[slug] ?: DownloadSnapshot(slug, status)
        all + (slug to previous.copy(status = status, errorMessage = errorMessage))
    }

    private fun put(snapshot: DownloadSnapshot) = _downloads.update { it + (snapshot.slug to snapshot) }

    private companion object {
        val FAILED_STATES = setOf(DownloadStatus.FAILED, DownloadStatus.CANCELLED)
    }
}
