package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile

/**
 * Returns the key for the mod profile item.
 *
 * @param key The key method that returns the key for the item.
 * @param items The items displayed in the grid.
 */
class ProfileItemKey(
    private val key: (ModProfile) -> Any,
    private val items: List<ModProfile>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // The index must be in 0 until items.size, or this throws IndexOutOfBoundsException.
        // Compose lazy grids require each key to be unique.
        return key(items[index])
    }

}
