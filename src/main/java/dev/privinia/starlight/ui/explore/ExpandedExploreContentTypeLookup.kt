/*
 * Turns a list index into a content type by looking up the Mod at that index in items and applying
 * contentType to it.
 */
package dev.privinia.starlight.ui.explore

import dev.privinia.starlight.api.models.Mod

class ExpandedExploreContentTypeLookup(
    private val contentType: (Mod) -> Any?,
    private val items: List<Mod>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
