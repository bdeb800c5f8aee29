/*
 * Draws one lazy-list entry: given an index, it takes that item from the list and renders it as a
 * DownloadRow bound to the explore view model.
 */
package dev.privinia.starlight

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.ui.DownloadRow
import dev.privinia.starlight.viewmodels.ExploreViewModel

class LazyItemContent(
    private val items: List<Any?>,
    private val exploreViewModel: ExploreViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Any item that is not a DownloadSnapshot throws a ClassCastException here.
        val snapshot = items[index] as DownloadRepository.DownloadSnapshot
        DownloadRow(snapshot, exploreViewModel)
    }
}
