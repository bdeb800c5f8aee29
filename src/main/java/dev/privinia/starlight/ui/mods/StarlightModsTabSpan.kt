/*
 * Turns an item-based span function into the index-based form a lazy grid calls. It looks up the
 * item and passes it on along with the span scope.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class StarlightModsTabSpan(
	private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
	private val items: List<*>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
	override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
