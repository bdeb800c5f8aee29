/*
 * Renders one lobby mod entry by list index, passing the mod, the explore view model and the
 * missing-mod callback on to a mod card.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import dev.privinia.starlight.api.models.LobbyGameModInfo
import dev.privinia.starlight.viewmodels.ExploreViewModel

private class LobbyDetailsDialogItem(
    private val items: List<LobbyGameModInfo>,
    private val exploreViewModel: ExploreViewModel,
    private val onMissingRepoModDetected: (LobbyGameModInfo) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        // The index reads the list held since construction, so an index outside it throws.
        val it = items[p2]
        LobbyModCard(it, exploreViewModel, onMissingRepoModDetected)
    }
}
