/*
 * Profile transform that returns a copy of the given profile with only its thumbnail replaced by
 * the current mod's thumbnail link.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.State
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.data.modprofiles.ModProfile

class EditingInfoBoxThumbnailUpdate(
    private val modState: androidx.compose.runtime.State<Mod?>
) : (ModProfile) -> ModProfile {
    override fun invoke(profile: ModProfile): ModProfile {
        // The value is read when the transform runs, not when it is built, so it sees the latest
        // mod, and it throws if none is loaded yet.
        val thumbnail = modState.value!!.links.thumbnail
        return profile.copy(thumbnail = thumbnail)
    }
}
