/*
 * Renders one config-file cell of a lazy grid: the grid index picks a File from the captured list,
 * and ConfigRow receives it with the view model, profile id and editor callback.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import java.io.File

class ConfigsTabItemContent(
    private val items: List<File>,
    private val modProfileViewModel: ModProfileViewModel,
    private val profileId: String,
    private val onOpenConfigEditor: (File) -> Unit
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        ConfigRow(
            modProfileViewModel,
            profileId,
            items[index],
            onOpenConfigEditor
        )
    }
}
