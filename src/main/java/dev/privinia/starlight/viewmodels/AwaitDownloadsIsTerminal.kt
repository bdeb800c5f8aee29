package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.api.downloads.DownloadRepository

// Stops awaiting downloads once the result is terminal
internal suspend fun awaitResultIsTerminal(result: DownloadRepository.AwaitDownloadsResult): Boolean =
    result.isTerminal()
