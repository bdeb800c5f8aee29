/*
 * Renders one selected filter string by list index as a selection card, which also gets the
 * explore view model and the callback that removes the filter.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import dev.privinia.starlight.viewmodels.ExploreViewModel

private class LobbyFiltersStringItem(
    private val items: List<String>,
    private val exploreViewModel: ExploreViewModel,
    private val onRemoveFilter: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        // The index reads the list held since construction, so an index outside it throws.
        val it = items[p2]
        LobbyFilterSelectionCard(it, exploreViewModel, onRemoveFilter)
    }
}
