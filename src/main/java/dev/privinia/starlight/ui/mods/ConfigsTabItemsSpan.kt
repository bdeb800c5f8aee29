/*
 * Adapts a per-File span function to the grid's index-based span callback: the index selects the
 * File, and the span lambda runs with the grid's span scope as its receiver.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import java.io.File

class ConfigsTabItemsSpan(
    private val span: LazyGridItemSpanScope.(File) -> GridItemSpan,
    private val items: List<File>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
