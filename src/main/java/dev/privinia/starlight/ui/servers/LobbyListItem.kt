/*
 * Renders one lobby listing by list index as a card whose click passes that lobby to the given
 * callback.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import dev.privinia.starlight.api.models.LobbyListingInfo

private class LobbyListItem(
    private val items: List<LobbyListingInfo>,
    private val onLobbyClick: (LobbyListingInfo) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val it = items[p2]
        // The click lambda captures this item, so each card reports its own lobby.
        LobbyCard(lobby = it, onClick = { onLobbyClick(it) })
    }
}
