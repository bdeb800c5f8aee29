/*
 * Draws the row for the File at a list index, looked up by file name in the shared version map.
 * Files whose version list is known to be empty are left out.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.FileViewModel

import java.io.File

class FileManagerTabItemContent(
  private val items: List<Any?>,
  private val fileViewModel: FileViewModel,
  private val exploreViewModel: ExploreViewModel,
  private val modVersionsState: State<Map<String, List<*>>>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index] as File
    // A missing entry asks the view model to refresh, and the map is then read again.
    if (modVersionsState.value[item.name] == null) {
      fileViewModel.refresh()
    }
    val versions = modVersionsState.value[item.name]
    // Files whose version list is known to be empty get no row.
    if (versions != null && versions.isEmpty()) return
    // A file with no entry yet, or with some versions, still gets a row.
    ModFileRow(item, fileViewModel, exploreViewModel)
  }
}
