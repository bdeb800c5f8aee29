/*
 * Draws the download row for the list index given, followed by a divider line.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable

import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.viewmodels.ExploreViewModel

class DownloadTabItemContent(
  private val items: List<Any?>,
  private val exploreViewModel: ExploreViewModel,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // The cast is unchecked, so an item that is not a DownloadSnapshot throws ClassCastException.
    val item = items[index] as DownloadRepository.DownloadSnapshot
    DownloadRow(item, exploreViewModel)
    Divider()
  }
}
