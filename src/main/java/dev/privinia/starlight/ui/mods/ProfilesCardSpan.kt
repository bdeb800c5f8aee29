/*
 * Adapts a per-profile span function to an index-based one, looking up items[i] and calling span
 * with the supplied grid span scope as receiver.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import dev.privinia.starlight.data.modprofiles.ModProfile

class ProfilesCardSpan(
    private val span: LazyGridItemSpanScope.(ModProfile) -> GridItemSpan,
    private val items: List<ModProfile>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        span(scope, items[i])
}
