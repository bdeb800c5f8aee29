/*
 * Turns a list index into a key by applying key to the Mod at that index in items.
 */
package dev.privinia.starlight.ui.explore

import dev.privinia.starlight.api.models.Mod

class ExpandedExploreKeyLookup(
    private val key: (Mod) -> Any,
    private val items: List<Mod>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
