package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import dev.privinia.starlight.data.modprofiles.ModProfile

/**
 * Sets the item span for the grid item.
 *
 * @param span Span method that returns the span for the item.
 * @param items The items displayed in the grid.
 */
class ProfileItemSpan(
    private val span: (LazyGridItemSpanScope, ModProfile) -> GridItemSpan,
    private val items: List<ModProfile>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(item: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // This turns a grid index into the profile at that index for the span callback. Items must
        // be the same list the grid was given, or spans go to the wrong profiles.
        return span(item, items[index])
    }

}
