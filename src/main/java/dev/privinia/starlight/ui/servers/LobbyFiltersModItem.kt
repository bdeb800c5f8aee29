/*
 * Renders one repository mod by list index as a filter card, marked selected when its id is in the
 * set of filter ids given at construction.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import dev.privinia.starlight.api.models.Mod

private class LobbyFiltersModItem(
    private val items: List<Mod>,
    private val selectedFilterIds: Set<String>,
    private val onAddFilter: (Mod) -> Unit,
    private val onToggleFilter: (Mod) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val it = items[p2]
        // For example, a mod with id "x" and selected ids {"x"} shows as selected, while an empty
        // set marks no mod selected.
        LobbyFilterRepoModCard(
            repoMod = it,
            isSelected = it.id in selectedFilterIds,
            onAddFilter = onAddFilter,
            onToggleFilter = onToggleFilter
        )
    }
}
