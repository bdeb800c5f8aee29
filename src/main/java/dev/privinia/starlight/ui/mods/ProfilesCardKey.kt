/*
 * Maps a grid index to the key of the profile at that index.
 */
package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile

class ProfilesCardKey(
    private val key: (ModProfile) -> Any,
    private val items: List<ModProfile>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
