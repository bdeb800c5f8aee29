/*
 * Maps a grid index to the key that the supplied function gives the ConfigLoader there.
 */
package dev.privinia.starlight.ui.mods

class EditingInfoBoxItemsKey(
    private val key: (ConfigLoader) -> Any,
    private val items: List<ConfigLoader>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
