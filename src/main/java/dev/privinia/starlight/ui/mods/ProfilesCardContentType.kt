/*
 * Maps a grid index to the content type of the profile at that index in items.
 */
package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile

class ProfilesCardContentType(
    private val contentType: (ModProfile) -> Any?,
    private val items: List<ModProfile>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
