package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.privinia.starlight.api.models.Mod

class ExpandedExploreItemContent(
    private val items: List<Mod>,
    private val onOpenModInfo: (String) -> Unit,
) {
    /**
     * @param scope The [LazyItemScope] associated with this item.
     * @param index The index of this item.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be a valid position in items; List.get throws otherwise.
        val mod = items[index]
        // Box holding the card: full width, 128dp high. The card is always shown in Rich mode and
        // its click passes mod.id to the callback, not the Mod itself.
        Box(Modifier.fillMaxWidth().height(128.dp)) {
            LongModCard(mod, TrendingCardDetailMode.Rich) { onOpenModInfo(mod.id) }
        }
    }
}
