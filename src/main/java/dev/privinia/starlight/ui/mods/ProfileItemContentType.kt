package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile

/**
 * Returns the content type of the mod profile item.
 *
 * @param contentType The content type method that returns the content type.
 * @param items The items displayed in the grid.
 */
class ProfileItemContentType(
    private val contentType: (ModProfile) -> Any?,
    private val items: List<ModProfile>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // A null content type is allowed. Compose can reuse compositions between items whose
        // content types are equal.
        return contentType(items[index])
    }

}
