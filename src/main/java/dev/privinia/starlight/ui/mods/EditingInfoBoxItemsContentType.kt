/*
 * Maps a grid index to its ConfigLoader and returns the content type the supplied function gives
 * it.
 */
package dev.privinia.starlight.ui.mods

class EditingInfoBoxItemsContentType(
    private val contentType: (ConfigLoader) -> Any?,
    private val items: List<ConfigLoader>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
