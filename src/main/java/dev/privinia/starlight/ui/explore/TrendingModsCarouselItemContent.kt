package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import dev.privinia.starlight.api.models.Mod

internal class TrendingModsCarouselItemContent(
    private val items: List<Mod>,
    private val cardWidth: Dp,
    private val cardHeight: Dp,
    private val detailMode: TrendingCardDetailMode,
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
        // Box holding the card. Every card gets the same cardWidth and cardHeight given at
        // construction, and detailMode comes from the constructor too.
        Box(Modifier.size(cardWidth, cardHeight)) {
            LongModCard(mod, detailMode) { onOpenModInfo(mod.id) }
        }
    }
}
